/*
 * Pairs a RandomAccessFile with its FileDescriptor, read once at construction.
 */
package app.ads

import java.io.FileDescriptor
import java.io.RandomAccessFile

class FileHandle(val randomAccessFile: RandomAccessFile){
    val fileDescriptor: FileDescriptor

    init {
        fileDescriptor = randomAccessFile.fd
    }
}
