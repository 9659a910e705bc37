/*
 * Supplies a string tag that identifies its owner.
 */
package app.core;

public interface Tagged {
	String getTag();
}
