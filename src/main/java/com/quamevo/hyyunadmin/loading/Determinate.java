/*
 * Progress contract: set a maximum, then report progress against it.
 */
package com.quamevo.hyyunadmin.loading;

public interface Determinate {
  void setMax(int max);

  void setProgress(int progress);
}
