/*
 * Declares an empty public class with no members.
 */
package dev.landalor.sable.fluxnautics.datagen;

public class TagProvider {}
