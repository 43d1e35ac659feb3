package unnamed;

/**
 * Priority levels whose declaration order gives ordinals zero through four.
 */
public enum Priority {
  IMMEDIATE,

  HIGH,

  NORMAL,

  LOW,

  priority,
}
