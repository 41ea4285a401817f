// Stand-in for the com.zalsaza media SDK (not served): settings of a picture taken from the camera.
package com.zalsaza.api.config;

public class TakePictureConfig {
}
