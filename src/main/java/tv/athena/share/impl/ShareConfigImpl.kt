/*
 * Provides IShareConfig as a singleton that adds no members of its own.
 */
package tv.athena.share.impl

import tv.athena.share.api.IShareConfig

internal object ShareConfigImpl : IShareConfig
