package com.duowan.minivideo.profile;

/**
 * One of a user's works, as IAnchorWorksClient hands them on.
 */
public class AnchorWork {
}
