package app.core;

/**
 * Thrown when the task's activity is gone or finishing.
 */
public class ActivityGoneException extends RuntimeException {}
