/*
 * Empty final class with no members; Java supplies its default constructor.
 */
package com.veldavel.xsprite_pro;

public final class ReservedResources {
}
