/*
 * Lets an indeterminate loading view scale its animation speed.
 */
package com.quamevo.hyyunadmin.loading;

public interface Indeterminate {
  void setAnimationSpeed(float scale);
}
