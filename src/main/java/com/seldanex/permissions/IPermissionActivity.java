/*
 * Activities register per-request-code callbacks that receive permission names and matching grant
 * results.
 */
package com.seldanex.permissions;

public interface IPermissionActivity {
  void addPermissionCallback(int requestCode, IPermissionActivity.OnPermissionCallback callback);

  public interface OnPermissionCallback {
    void requestResult(String[] permissions, int[] grantResults);
  }
}
