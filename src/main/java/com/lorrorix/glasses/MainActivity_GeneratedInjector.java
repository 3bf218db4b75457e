/*
 * Declares one method that injects MainActivity's fields; ActivityC implements it.
 */
package com.lorrorix.glasses;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
