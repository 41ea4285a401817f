// Stand-in for the com.zalsaza media SDK (not served): the record resolutions.
package com.zalsaza.api.config;

public enum ResolutionType {
    R540P, R576X1024, R720P
}
