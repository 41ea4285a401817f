// Stand-in for the tv.athena framework's file transfer service: downloads files, cancels them by url.
package tv.athena.filetransfer.api

interface IFileTransferService {
    fun downloadFile(info: DownloadInfo, callback: IFileTransferCallback)
    fun cancel(url: String)
}
