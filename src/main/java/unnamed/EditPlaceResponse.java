/*
 * A PlaceResponse subtype with no members of its own, so it carries only what PlaceResponse
 * defines.
 */
package unnamed;

public class EditPlaceResponse extends PlaceResponse {
}
