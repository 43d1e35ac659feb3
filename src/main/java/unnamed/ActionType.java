/*
 * Six kinds of row event; the enum carries no data of its own.
 */
package unnamed;

/** What a dynamic form row reports to its listener. */
public enum ActionType {
    CLICK, BACK, MODIFIER, DELETE, CHECK, CHANGE
}
