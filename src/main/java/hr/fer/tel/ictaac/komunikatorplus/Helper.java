/*
 * An empty class with no fields, constructors or methods.
 */
package hr.fer.tel.ictaac.komunikatorplus;

public class Helper {
}
