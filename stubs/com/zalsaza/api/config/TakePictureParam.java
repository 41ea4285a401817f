// Stand-in for the com.zalsaza media SDK (not served): what a picture is taken for.
package com.zalsaza.api.config;

public class TakePictureParam {
}
