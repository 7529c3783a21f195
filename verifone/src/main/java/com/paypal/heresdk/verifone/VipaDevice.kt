/*
 * Turns JSON commands into reads, buffer flushes and writes on a Verifone reader whose byte
 * transport each subclass supplies. send parses the command and first cancels any running sendJob,
 * so a new command always stops the previous read or flush. Reads run on the IO dispatcher and
 * hand their bytes or errors to a ResponseFacade. The read helpers build a full response from
 * single reads: cancellableRead retries empty reads, and readHelper keeps appending chunks until
 * readResponse says to stop.
 */
package com.paypal.heresdk.verifone

import android.util.Base64
import android.util.Log
import com.paypal.heresdk.device.providers.model.Device
import com.paypal.heresdk.verifone.common.ReaderAction
import com.paypal.heresdk.verifone.common.VerifoneCommandData
import com.paypal.heresdk.verifone.common.VerifoneConstants
import com.paypal.heresdk.verifone.exceptions.ErrorData
import java.io.InputStream
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

abstract class VipaDevice(connectionType: ConnectionType, name: String, address: String): Device(name, address, connectionType.type) {
    protected var sendJob: Job? = null
    private val responseFacade = ResponseFacade(this)
    /**
     * Built once, at construction; the message embeds toString(), so it names this device's name,
     * address and type.
     */
    val failedSocketConnectionError: ErrorData = VerifoneConstants.failedSocketConnectionErrorData.copy(
        message = "Failed to establish a Socket Connection with $this"
    )

    /**
     * Writes byte array to device.
     */
    abstract fun write(bytes: ByteArray): Int

    /**
     * Read data from the data reader.
     */
    abstract suspend fun read(scope: CoroutineScope, responseBuffer: ByteArray = ByteArray(4096)):  ByteArray

    /**
     * Clear Reader Buffer
     */
    abstract suspend fun clearReaderBuffer()

    // disconnect if f throws an exception.
    // if an exception occurs, notify the subscriber and return valueOnError.
    fun <T> disconnectOnError(f: () -> T, valueOnError: T): T {
        return try {
            f()
        } catch (error: Exception) {
            disconnect()
            valueOnError
        }
    }

    /**
     * Makes at most three attempts and stops early on a positive count or a cancelled scope. For
     * example, three reads of 0 return 0, while 0 then 7 returns 7 after two attempts.
     */
    protected fun cancellableRead(readF: () -> Int, scope: CoroutineScope, timeout: Long): Int {
        var byteCount = 0
        var retries = 3
        while (byteCount <= 0 && retries != 0 && scope.isActive) {

            byteCount = runBlocking {
                val readAsync = async { readF() }
                withTimeoutOrNull(timeout) {
                    val byteCountTimeout = readAsync.await()
                    // Holding a zero read until the timeout expires makes withTimeoutOrNull return
                    // null. The await below then yields the same 0, so each empty attempt waits
                    // out the full timeout before the next retry.
                    if (byteCountTimeout == 0) {
                        delay(timeout)
                    }
                    byteCountTimeout
                    // runBlocking waits for the read in any case: bytes it took past the timeout are kept.
                } ?: readAsync.await()
            }

            Log.i(TAG, "Finished reading ${byteCount} bytes")

            retries--
        }
        return byteCount
    }

    /**
     * Reads when nothing is available: 0, unless the stream can tell more without blocking, such
     * as -1 at its end; a negative count fails the read.
     */
    protected open fun readWhenIdle(inputStream: InputStream, buffer: ByteArray): Int = 0

    protected tailrec fun readHelper(
        rFunction: readResponse,
        inputStream: InputStream,
        scope: CoroutineScope,
        sharedBuffer: ByteArray = ByteArray(1024),
        acc: ByteArray = ByteArray(0)
    ): ByteArray {
        // Reads only what available() reports, so an empty stream goes to readWhenIdle instead of
        // blocking in read.
        val byteCount = cancellableRead(
            readF = {
                if (inputStream.available() > 0) {
                    inputStream.read(sharedBuffer, 0, sharedBuffer.size)
                } else {
                    readWhenIdle(inputStream, sharedBuffer)
                }
            },
            scope = scope,
            timeout = VerifoneConstants.connectionReadTimeout
        )
        // Only the first byteCount bytes of the shared buffer are new; the rest may still hold
        // bytes from an earlier chunk.
        val accumulatedBuffer = acc + sharedBuffer.copyOfRange(0, byteCount)
        // The returned readResponse carries this count into the next step, so the decision depends
        // on the last two counts. Starting from readResponse(0), the counts 5, 3, 0 continue,
        // continue and then stop, which returns 8 bytes.
        val (shouldContinue, shouldContinueF) = rFunction(byteCount)
        return if (shouldContinue && scope.isActive)
            readHelper(shouldContinueF, inputStream, scope, sharedBuffer, accumulatedBuffer)
        else
            accumulatedBuffer
    }

    /**
     * Decides whether to keep reading. Two zero counts in a row keep waiting, and any positive
     * count after a non-negative one continues. A single byte after a zero count stops, and so
     * does a zero after data. Once lastByteCount is -1, every later call stops.
     */
    class readResponse(private val lastByteCount: Int) {
        /**
         * Always stops and leaves a stopping state behind.
         */
        operator fun invoke(): Pair<Boolean, readResponse> {
            return Pair(false, readResponse(-1))
        }

        operator fun invoke(currentByteCount: Int): Pair<Boolean, readResponse> {
            return if (lastByteCount == 0 && currentByteCount == 0)
                Pair(true, readResponse(currentByteCount))
            else if (lastByteCount == 0 && currentByteCount == 1)
                readResponse(-1)()
            else if (lastByteCount >= 0 && currentByteCount > 0)
                Pair(true, readResponse(currentByteCount))
            else if (lastByteCount > 0 && currentByteCount == 0)
                readResponse(-1)()
            else
                readResponse(-1)()
        }
    }

    /**
     * The number is passed to Device as its type and is printed by toString.
     */
    enum class ConnectionType(val type: Int) {
        BT(2),
        USB(4),
        IP(5),
    }
    override fun getManufacturer(): String {
        return VerifoneConstants.manufacturer
    }

    /*
     * This function reads or write to the reader based on the command passed to it.
     */
    override fun send(stringCommand: String) {
        // Cancelling happens before the command is parsed, so even an unparseable or RELAX command
        // stops a read or flush that is still running.
        if (sendJob?.isActive == true) {
            sendJob?.cancel()
        }
        VerifoneCommandData.fromJson(stringCommand)?.let { data ->
            when (data.action) {
                ReaderAction.READ -> {
                    Log.d(
                        TAG,
                        "Response Subscriber reading: $data"
                    )
                    val lambda: suspend CoroutineScope.() -> Unit = read@{
                        try {
                            // A timed read answers the byte 0x18 when the reader is silent for 500 ms.
                            if (data.timeoutRead) return@read readAndDeliverResponse(data, this)
                            val buffer = this@VipaDevice.read(this)
                            Log.i(TAG, "Read bytes: ${buffer.size}")
                            // A buffer equal to the bytes of the failed-read message marks a lost
                            // socket. The subscriber is told about the disconnect and the facade
                            // reports the error, instead of delivering those bytes as data.
                            if (buffer.contentEquals(VerifoneConstants.failedSocketReadErrorData.message.toByteArray())) {
                                connectionEventSubscriber.onDisconnected()
                                responseFacade.disconnectWithError(
                                    data, VerifoneConstants.failedSocketReadErrorData
                                )
                            }
                            // A read cancelled by the next command delivers nothing.
                            else if (isActive) {
                                Log.i(TAG, "Read Back data.response...")
                                responseFacade.readSuccess(data = data, buffer = buffer)
                            }
                        } catch (cancelled: CancellationException) {
                            // A timed read cancelled by the next command delivers nothing.
                        } catch (error: Exception) {
                            // A read ended by an asked disconnect, which cancels it, delivers nothing.
                            if (!isActive) return@read
                            // A read that fails while still active drops the connection before the
                            // failure is reported.
                            this@VipaDevice.disconnect()
                            responseFacade.readFailure(data = data, errorData = VerifoneConstants.failedSocketReadErrorData)
                        }
                    }
                    // Each read gets a fresh scope, and sendJob is the only handle kept to it, so
                    // the next send can cancel it.
                    sendJob = CoroutineScope(Dispatchers.IO).launch(block = lambda)
                }

                ReaderAction.RELAX -> Log.i(
                    TAG,
                    "Response JSON Subscriber reading: $data"
                )
                ReaderAction.FLUSH -> {
                    Log.d(TAG, "Clearing reader buffer")
                    val lambda: suspend CoroutineScope.() -> Unit = {
                        try {
                            clearReaderBuffer()
                        }
                        catch (error: Exception) {
                            // A failed flush disconnects and notifies the subscriber, but does not
                            // report through the facade.
                            this@VipaDevice.disconnect()
                            connectionEventSubscriber.onDisconnected()
                        }
                    }
                    sendJob = CoroutineScope(Dispatchers.IO).launch(block = lambda)
                }
                ReaderAction.WRITE -> {
                    Log.i(TAG, "Writing Stuff to the reader: $data")
                    // This write runs on the caller's thread.
                    write(Base64.decode(data.request, Base64.NO_WRAP))
                }
                else -> Log.i(TAG, "No action to be taken")
            }
        }
    }

    /*
     * This function returns a formatted string response.
     */
    override fun toString(): String {
        val toStringMap = toStringMap()
        val toStringEntry = { (key, value): Map.Entry<String, String> -> "$key=$value" }
        return "[${toStringMap.entries.joinToString(transform = toStringEntry)}]"
    }

    protected fun toStringMap(): Map<String, String> {
        return mapOf(
            "name" to name,
            "address" to address,
            "type" to type.toString()
        )
    }

    companion object {
        /**
         * The class's simple name, used as the log tag by every log call here.
         */
        val TAG: String = VipaDevice::class.java.simpleName
    }
}
