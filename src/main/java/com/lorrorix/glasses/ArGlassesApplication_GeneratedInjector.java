/*
 * Declares one method that injects the fields of the application instance.
 */
package com.lorrorix.glasses;

public interface ArGlassesApplication_GeneratedInjector {
  void injectArGlassesApplication(ArGlassesApplication arGlassesApplication);
}
