package tv.athena.share.api

/** The share module's settings. */
interface IShareConfig
