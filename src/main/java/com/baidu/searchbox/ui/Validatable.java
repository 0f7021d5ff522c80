/*
 * Contract for objects that report whether they are currently available.
 */
package com.baidu.searchbox.ui;

public interface Validatable {
  public boolean isAvailable();
}
