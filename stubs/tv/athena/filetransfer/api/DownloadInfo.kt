// Stand-in for the tv.athena framework's file transfer: one file to fetch, from url into path/fileName.
package tv.athena.filetransfer.api

data class DownloadInfo(val url: String, val path: String, val fileName: String, val resume: Boolean)
