package com.dorvarex.callme.update

/**
 * Settings of the update check.
 */
class UpdateConfig
