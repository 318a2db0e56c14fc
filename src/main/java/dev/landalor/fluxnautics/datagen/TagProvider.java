/*
 * Declares an empty public class with no declared fields or methods.
 */
package dev.landalor.fluxnautics.datagen;

public class TagProvider {
}
