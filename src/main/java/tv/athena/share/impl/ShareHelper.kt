/*
 * Declares an empty internal singleton with no members.
 */
package tv.athena.share.impl

internal object ShareHelper
