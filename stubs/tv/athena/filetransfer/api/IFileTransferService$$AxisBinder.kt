// Stand-in for the tv.athena framework's file transfer: its binder for the service registry.
package tv.athena.filetransfer.api

import tv.athena.core.axis.AxisProvider

class `IFileTransferService$$AxisBinder` : AxisProvider<IFileTransferService> {
    override fun buildAxisPoint(clazz: Class<IFileTransferService>): IFileTransferService = FileTransferService()
}
