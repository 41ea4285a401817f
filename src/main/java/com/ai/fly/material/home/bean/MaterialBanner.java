package com.ai.fly.material.home.bean;

import java.io.Serializable;

/**
 * One home banner: its image and the link that a click opens.
 */
public class MaterialBanner implements Serializable {
    public String img;
    public String url;
}
