// Stand-in for the tv.athena framework's file transfer: what a transfer tells its caller.
package tv.athena.filetransfer.api

interface IFileTransferCallback {
    fun onProgressChange(progress: Int)
    fun onPaused()
    fun onComplete(localPath: String)
    fun onFailure(error: String)
    fun onCanceled()
}
