/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.lorrorix.glasses;

public final class ArGlassesApplication_ComponentTreeDeps {
}
