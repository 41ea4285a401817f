// Stand-in for the tv.athena framework's Sly message bus: the marker of a message.
package tv.athena.core.sly

interface SlyMessage
