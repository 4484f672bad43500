package com.quamevo.hyyunadmin.runtimepermissions;

/**
 * The instance of this class is associated to each permissions
 */
enum Permissions {
    GRANTED, DENIED, NOT_FOUND
}
