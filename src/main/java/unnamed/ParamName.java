/*
 * A documented annotation for method parameters that stays available to reflection at runtime; it
 * holds a name and an encoded flag that defaults to false.
 */
package unnamed;

@java.lang.annotation.Documented
@java.lang.annotation.Target(value = { java.lang.annotation.ElementType.PARAMETER })
@java.lang.annotation.Retention(value = java.lang.annotation.RetentionPolicy.RUNTIME)
public abstract @interface ParamName {
  /** The specific parameter name. */
  public abstract java.lang.String value();

  public abstract boolean encoded() default false;
}
