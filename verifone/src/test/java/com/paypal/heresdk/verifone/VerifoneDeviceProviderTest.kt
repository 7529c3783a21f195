/*
 * Robolectric tests that drive VerifoneDeviceProvider and its IP, USB and Bluetooth reader devices
 * end to end. A loopback ServerSocket plays the IP reader, the UsbReader shadow plays USB bulk
 * transfers, and Robolectric's shadow Bluetooth server socket plays a bonded reader dialling in.
 * Every provider and device callback lands in one queue through events, and expect takes the
 * entries strictly in order while idling the main looper, so broadcasts and posted callbacks run.
 * setUp resets the provider, SearchManager and the USB channels through reflection, because they
 * outlive a single test.
 */
package com.paypal.heresdk.verifone

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbConfiguration
import android.hardware.usb.UsbConstants
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbDeviceConnection
import android.hardware.usb.UsbEndpoint
import android.hardware.usb.IUsbSerialReader
import android.hardware.usb.UsbInterface
import android.hardware.usb.UsbManager
import android.os.Looper
import android.os.ParcelUuid
import android.util.Base64
import com.paypal.heresdk.device.providers.events.ConnectionEventSubscriber
import com.paypal.heresdk.device.providers.events.DataEventSubscriber
import com.paypal.heresdk.device.providers.events.DeviceSubscriber
import com.paypal.heresdk.device.providers.model.Device
import com.paypal.heresdk.device.providers.model.DeviceError
import com.paypal.heresdk.device.providers.model.ReaderConfiguration
import com.paypal.heresdk.verifone.broadcasters.DeviceAttachmentHandler
import com.paypal.heresdk.verifone.broadcasters.VerifoneUsbBroadcastReceiver
import com.paypal.heresdk.verifone.common.SingletonHolder
import com.paypal.heresdk.verifone.common.VerifoneConstants
import com.paypal.heresdk.verifone.devices.IPVipaDevice
import com.paypal.heresdk.verifone.searchers.BluetoothSearcher
import com.paypal.heresdk.verifone.searchers.SearchManager
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBluetoothDevice

/**
 * The Config shadows list installs UsbReader for every UsbDeviceConnection opened in these tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VerifoneDeviceProviderTest.UsbReader::class])
class VerifoneDeviceProviderTest {

    /** Plays a USB reader's bulk endpoints: OUT transfers are kept, IN transfers hand out queued replies. */
    @Implements(UsbDeviceConnection::class)
    class UsbReader {
        /**
         * The state is static, so the test reaches it for whichever connection the provider
         * opened; setUp clears it.
         */
        companion object {
            val replies = LinkedBlockingQueue<ByteArray>()
            val written = LinkedBlockingQueue<ByteArray>()
            @Volatile var emptyReads = 0
        }

        /**
         * Claiming and releasing always succeed, and close does nothing.
         */
        @Implementation fun claimInterface(intf: UsbInterface, force: Boolean) = true
        @Implementation fun releaseInterface(intf: UsbInterface) = true
        @Implementation fun close() {}
        /**
         * An OUT transfer stores the first length bytes and reports all of them sent. An IN
         * transfer waits up to timeout ms for a queued reply, copies it to the start of buffer and
         * returns its size, e.g. 2 for [0x90, 0x00]. With nothing queued, it counts an empty read
         * and returns -1.
         */
        @Implementation fun bulkTransfer(endpoint: UsbEndpoint, buffer: ByteArray, length: Int, timeout: Int): Int {
            if (endpoint.direction == UsbConstants.USB_DIR_OUT) {
                written.add(buffer.copyOf(length))
                return length
            }
            // A queued reply must fit in buffer, because copyInto copies all of it.
            val reply = replies.poll(timeout.toLong(), TimeUnit.MILLISECONDS)
            if (reply == null) emptyReads++
            return reply?.copyInto(buffer)?.let { reply.size } ?: -1
        }
    }

    /** Hears everything a provider and its devices report, as the SDK's subscribers do. */
    private val events = object : DeviceSubscriber, ConnectionEventSubscriber, DataEventSubscriber {
        // Each entry is a callback name with its argument, or with null for onConnected and
        // onDisconnected.
        val queue = LinkedBlockingQueue<Pair<String, Any?>>()
        override fun discovered(device: Device) { queue.add("discovered" to device) }
        override fun consented(device: Device) { queue.add("consented" to device) }
        override fun error(deviceError: DeviceError) { queue.add("error" to deviceError) }
        override fun onConnected() { queue.add("connected" to null) }
        override fun onConnectionError(deviceError: DeviceError) { queue.add("connectionError" to deviceError) }
        override fun onDisconnected() { queue.add("disconnected" to null) }
        override fun onDisConnectionError(deviceError: DeviceError) { queue.add("disconnectionError" to deviceError) }
        override fun onDataReceived(data: ByteArray) { queue.add("data" to data) }
        override fun onDataError(deviceError: DeviceError) { queue.add("dataError" to deviceError) }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val usbManager get() = app.getSystemService(UsbManager::class.java)
    private lateinit var provider: VerifoneDeviceProvider
    private lateinit var btReader: BluetoothDevice

    @Before
    fun setUp() {
        // An app that targets current Android, where receivers must say whether they are exported.
        app.applicationInfo.targetSdkVersion = 35
        // This is set before setUp builds the provider, so the check covers receivers registered
        // from then on.
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        // The provider, its SearchManager and the receiver's channels are singletons: start each test afresh.
        VerifoneDeviceProvider::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Puts a new SearchManager, made from app through its private constructor, into the
        // instance field that SearchManager's companion inherits from SingletonHolder.
        SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(SearchManager,
            SearchManager::class.java.getDeclaredConstructor(Context::class.java).apply { isAccessible = true }.newInstance(app))
        // Each old channel is cancelled, so anything from an earlier test still waiting on it
        // ends; then a new rendezvous Channel takes its place.
        for (name in listOf("deviceAttachment", "devicePermissionsGranted")) {
            val field = DeviceAttachmentHandler::class.java.getDeclaredField(name).apply { isAccessible = true }
            (field.get(VerifoneUsbBroadcastReceiver.deviceAttachmentHandler) as Channel<*>).cancel()
            field.set(VerifoneUsbBroadcastReceiver.deviceAttachmentHandler, Channel<UsbDevice?>())
        }
        // The UsbReader queues and counter are shared by all tests.
        UsbReader.replies.clear()
        UsbReader.written.clear()
        UsbReader.emptyReads = 0

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
        // This address becomes part of the device id, as in e355_00:11:22:33:44:55.
        btReader = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55")
        shadowOf(btReader).apply {
            // e355 is in scan's default name list.
            setName("e355")
            setBondState(BluetoothDevice.BOND_BONDED)
            // The headset in bluetoothScanSkipsOtherMakes has neither this UUID nor a listed name,
            // and it is not reported.
            setUuids(arrayOf(ParcelUuid(VerifoneConstants.BT_SAMSUNG_UUID)))
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).apply {
            setEnabled(true)
            // Only btReader is bonded unless a test sets the list again.
            setBondedDevices(setOf(btReader))
        }
        // As the SDK's registry does: take the provider, subscribe, then scan.
        provider = VerifoneDeviceProvider.getInstance(app)
        provider.subscribe(events)
        // Runs anything posted to the main thread during subscribe before the test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next event, running the main looper while it waits; fails after 5 s. */
    private fun expect(name: String): Any? {
        // 500 passes of a 10 ms poll give about 5 s, plus the time spent idling.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            events.queue.poll(10, TimeUnit.MILLISECONDS)?.let {
                // An earlier event with another name fails here rather than being skipped, so the
                // tests also fix the order of events.
                assertEquals(name, it.first)
                return it.second
            }
        }
        throw AssertionError("no $name")
    }

    private fun discovered(count: Int) =
        List(count) { (expect("discovered") as Device).let { "${it.javaClass.simpleName} ${it.id()} ${it.type}" } }.toSet()

    private fun scan(vararg types: String, name: Array<String>? = arrayOf("VX520", "P400", "e355")) =
        provider.scan(ReaderConfiguration(arrayOf("127.0.0.1"), name, null, arrayOf(*types)))

    /**
     * The casts choose the connection and data subscribe overloads, and apply returns the device
     * for chaining.
     */
    private fun Device.listen() = apply {
        subscribe(events as ConnectionEventSubscriber)
        subscribe(events as DataEventSubscriber)
    }

    /** The bonded reader dials in to the phone's RFCOMM server socket. */
    private fun btReaderDialsIn(device: BluetoothDevice = btReader): BluetoothSocket {
        // Reads SearchManager's private searchers map and takes its "bluetooth" entry.
        val searchers = SearchManager::class.java.getDeclaredField("searchers").apply { isAccessible = true }
        val searcher = (searchers.get(SearchManager.getInstance(app)) as Map<*, *>)["bluetooth"] as BluetoothSearcher
        // deviceConnected lets the searcher's pending accept return a socket from device. The
        // server socket must already exist, or !! throws.
        return shadowOf(searcher.bluetoothServerSocket!!).deviceConnected(device)
    }

    private fun plugUsbReader(hasPermission: Boolean, interfaceClass: Int = UsbConstants.USB_CLASS_CDC_DATA,
                              path: String = "/dev/bus/usb/001/002"): UsbDevice {
        // The interface class defaults to CDC data; connectionAndScanErrorsReachTheSubscribers
        // passes the vendor-specific class to get connect error 4.
        val data = UsbInterface(0, 0, "data", interfaceClass, 0, 0)
        // 0x81 and 0x01 are a bulk IN and a bulk OUT endpoint, with bit 7 giving the direction,
        // each with 64-byte packets.
        data.setEndpoints(arrayOf(UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
            UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)))
        val configuration = UsbConfiguration(1, "vipa", 0, 0).apply { setInterfaces(arrayOf(data)) }
        // The product name P400 and the path make the id, as in P400_/dev/bus/usb/001/002.
        val usb = UsbDevice.Builder(path, 4554, 1, 0, 0, 0, "Verifone", "P400", "1",
            arrayOf(configuration), "1", false, false, false, false, false).build(IUsbSerialReader.Default())
        // hasPermission = false leaves the app without USB permission until a test grants it.
        shadowOf(usbManager).addOrUpdateUsbDevice(usb, hasPermission)
        return usb
    }

    /**
     * The request is Base64 without line breaks, e.g. write [0x01, 0x02, 0x03] gives
     * "request":"AQID", and no bytes give an empty request.
     */
    private fun command(action: String, bytes: ByteArray = byteArrayOf()) =
        """{"request":"${Base64.encodeToString(bytes, Base64.NO_WRAP)}","readerAction":"$action"}"""

    /** Connects an IP reader on 127.0.0.1 and hands [test] the device and the reader's end. */
    private fun withIpReader(test: (Device, Socket) -> Unit) =
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            val ip = IPVipaDevice("VX520", "127.0.0.1", server.localPort).listen()
            // Port 0 lets the system pick a free port, with a backlog of 1. The reader's end is
            // accepted after connect and is closed, with the server, once test returns. connected
            // must be the first event, so test always starts on a connected device.
            ip.connect()
            server.accept().use { expect("connected"); test(ip, it) }
        }

    /**
     * Broadcasts a detach for usb, as the system does when a device is unplugged.
     */
    private fun detach(usb: UsbDevice) =
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, usb))

    @Test
    fun scanFindsIpUsbAndBluetoothReadersAndStopScanStops() {
        // The reader is plugged in before the scan, with permission already granted.
        plugUsbReader(hasPermission = true)
        scan("network", "usb", "bluetooth")
        // The Bluetooth reader is reported after it dials in.
        btReaderDialsIn()
        val usb = "UsbVipaDevice P400_/dev/bus/usb/001/002 4"
        val bt = "BluetoothVipaDevice e355_00:11:22:33:44:55 2"
        // The trailing numbers are the device types: 5 for IP, 4 for USB and 2 for Bluetooth.
        assertEquals(setOf("IPVipaDevice VX520_127.0.0.1 5", usb, bt), discovered(3))

        // Type unknown with no name list still reports the USB and Bluetooth readers, but not the
        // IP one.
        scan("unknown", name = null)
        btReaderDialsIn()
        assertEquals(setOf(usb, bt), discovered(2))

        scan("bluetooth")
        // After stopScan, a dial-in gives no event; the 300 ms sleep and the idle give a late
        // event time to arrive.
        provider.stopScan()
        btReaderDialsIn()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.queue.isEmpty())
    }

    @Test
    fun connectsAndDisconnectsIpBluetoothAndUsbReaders() {
        // The scanned IP device connects to port 5015, so a listener there accepts it.
        ServerSocket(5015, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            scan("network")
            val ip = (expect("discovered") as Device).listen()
            ip.connect()
            server.accept().use {
                expect("connected")
                assertTrue(ip.isConnected)
                ip.disconnect()
                expect("disconnected")
                // -1 means the device closed its end of the socket.
                assertEquals(-1, it.getInputStream().read())
            }
        }

        scan("bluetooth")
        btReaderDialsIn()
        val bt = (expect("discovered") as Device).listen()
        bt.connect()
        expect("connected")
        bt.disconnect()
        expect("disconnected")

        plugUsbReader(hasPermission = true)
        scan("usb")
        val usb = (expect("discovered") as Device).listen()
        usb.connect()
        expect("connected")
        assertTrue(usb.isConnected)
        usb.disconnect()
        expect("disconnected")
        // isConnected turns false once disconnected has been reported.
        assertFalse(usb.isConnected)
    }

    @Test
    fun sendFlushesWritesAndReads() {
        plugUsbReader(hasPermission = true)
        // A stale byte queued before connect, for the flush to drain.
        UsbReader.replies.add(byteArrayOf(0x15))
        scan("usb")
        val usb = (expect("discovered") as Device).listen()
        usb.connect()
        expect("connected")

        // Flush keeps reading until a read finds nothing. The loop waits up to 5 s for that first
        // empty read before checking that the queue was drained.
        usb.send(command("flush"))
        val drained = System.currentTimeMillis() + 5000
        while (UsbReader.emptyReads == 0 && System.currentTimeMillis() < drained) Thread.sleep(10)
        assertTrue(UsbReader.replies.isEmpty())

        usb.send(command("write", byteArrayOf(0x01, 0x02, 0x03)))
        // single() also shows that connect and flush wrote nothing, and that the three bytes went
        // in one OUT transfer.
        assertArrayEquals(byteArrayOf(0x01, 0x02, 0x03), UsbReader.written.single())

        UsbReader.replies.add(byteArrayOf(0x90.toByte(), 0x00))
        usb.send(command("read"))
        // The reply comes back as one data event with the same bytes.
        assertArrayEquals(byteArrayOf(0x90.toByte(), 0x00), expect("data") as ByteArray)
    }

    @Test
    fun usbPermissionBroadcastConsentsAndDetachDisconnects() {
        val plugged = plugUsbReader(hasPermission = false)
        scan("usb")
        val usb = (expect("discovered") as Device).listen()
        // Without permission, connect leaves the device unconnected and gives no connected event.
        usb.connect()
        assertFalse(usb.isConnected)

        // The shadow grants permission first; then the broadcast reports the grant as the system
        // would.
        shadowOf(usbManager).addOrUpdateUsbDevice(plugged, true)
        app.sendBroadcast(Intent(VerifoneConstants.ACTION_USB_PERMISSION).putExtra(UsbManager.EXTRA_DEVICE, plugged)
            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true))
        // The consented device is subscribed on its own, apart from the discovered one.
        val consented = (expect("consented") as Device).listen()
        consented.connect()
        expect("connected")

        // Detaching the connected reader reports disconnected.
        app.sendBroadcast(Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, plugged))
        expect("disconnected")
    }

    @Test
    fun ipReadEndsAfterSilenceOrALoneAck() {
        ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { server ->
            val ip = IPVipaDevice("VX520", "127.0.0.1", server.localPort).listen()
            ip.connect()
            server.accept().use { reader ->
                expect("connected")
                // The written bytes reach the reader unchanged, and readNBytes blocks until both
                // arrive.
                ip.send(command("write", byteArrayOf(0x01, 0x02)))
                assertArrayEquals(byteArrayOf(0x01, 0x02), reader.getInputStream().readNBytes(2))

                // A lone ACK ends a read at once; the reply 200 ms later comes with the next read.
                reader.getOutputStream().write(0x06)
                ip.send(command("read"))
                Thread.sleep(200)
                // These bytes are sent only after the first read has already returned the ACK.
                reader.getOutputStream().write(byteArrayOf(0x90.toByte(), 0x00, 0x01))
                assertArrayEquals(byteArrayOf(0x06), expect("data") as ByteArray)
                ip.send(command("read"))
                assertArrayEquals(byteArrayOf(0x90.toByte(), 0x00, 0x01), expect("data") as ByteArray)
            }
        }
    }

    @Test
    fun connectionAndScanErrorsReachTheSubscribers() {
        // The port is free once use closes the listener, so connecting to it is refused.
        val closedPort = ServerSocket(0, 1, InetAddress.getByName("127.0.0.1")).use { it.localPort }
        IPVipaDevice("VX520", "127.0.0.1", closedPort).listen().connect()
        val refused = expect("connectionError") as DeviceError
        // The code is 1, and the message names the device with its address and type 5.
        assertEquals("1", refused.code)
        assertEquals("Failed to establish a Socket Connection with [name=VX520, address=127.0.0.1, type=5]", refused.message)

        // A reader with a vendor-specific interface is still discovered, but connecting to it
        // reports code 4.
        plugUsbReader(hasPermission = true, interfaceClass = UsbConstants.USB_CLASS_VENDOR_SPEC)
        scan("usb")
        (expect("discovered") as Device).listen().connect()
        assertEquals("4", (expect("connectionError") as DeviceError).code)

        // A configuration with every field null gives scan error 2.
        provider.scan(ReaderConfiguration(null, null, null, null))
        assertEquals("2", (expect("error") as DeviceError).code)
    }

    @Test
    fun errorsInsideASearchReachTheSubscriber() {
        // 300 is out of range for an IPv4 octet, so the search reports error 2.
        provider.scan(ReaderConfiguration(arrayOf("300.1.2.3"), arrayOf("VX520"), null, arrayOf("network")))
        assertEquals("2", (expect("error") as DeviceError).code)
        plugUsbReader(hasPermission = true)
        scan("usb", "bluetooth", name = null)
        btReaderDialsIn()
        // Two errors with code 2 arrive, and since expect keeps order, no discovered event comes
        // ahead of them.
        repeat(2) { assertEquals("2", (expect("error") as DeviceError).code) }
    }

    @Test
    fun bluetoothScanSkipsOtherMakes() {
        val headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66")
        shadowOf(headset).apply { setName("headset"); setBondState(BluetoothDevice.BOND_BONDED) }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(btReader, headset))
        scan("unknown")
        // The headset dials in first, yet the first event is e355, so the headset gave no event.
        btReaderDialsIn(headset)
        btReaderDialsIn()
        assertEquals("e355", (expect("discovered") as Device).name)
    }

    @Test
    fun aScanAfterStopScanFindsTheReaderThatDialsIn() {
        scan("bluetooth")
        Thread.sleep(200) // the stopped search waits for a reader
        provider.stopScan()
        // The reader dials in while no scan runs, and the next scan still reports it.
        btReaderDialsIn()
        scan("bluetooth")
        assertEquals("e355", (expect("discovered") as Device).name)
    }

    @Test
    fun eachBondedReaderIsFoundOnceAndAClosedOneNotAgain() {
        // A second bonded reader named P400, with the same UUID.
        val second = ShadowBluetoothDevice.newInstance("00:11:22:33:44:77")
        shadowOf(second).apply {
            setName("P400"); setBondState(BluetoothDevice.BOND_BONDED)
            setUuids(arrayOf(ParcelUuid(VerifoneConstants.BT_SAMSUNG_UUID)))
        }
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(setOf(btReader, second))
        scan("bluetooth")
        btReaderDialsIn()
        val first = (expect("discovered") as Device).listen()
        Thread.sleep(1500) // the search passes again
        btReaderDialsIn(second)
        // P400 being the next event shows that e355 was not reported again on the later pass.
        assertEquals("P400", (expect("discovered") as Device).name)
        first.connect()
        expect("connected")
        first.disconnect()
        expect("disconnected")
        scan("bluetooth") // finds the open socket only
        // Only P400 is reported again, because the disconnected e355 socket is closed.
        assertEquals("P400", (expect("discovered") as Device).name)
        Thread.sleep(1500)
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing else arrives within 1.5 s.
        assertTrue(events.queue.isEmpty())
    }

    @Test
    fun aDisconnectDuringAReadIsReportedOnce() = withIpReader { ip, _ ->
        ip.send(command("read"))
        Thread.sleep(200) // the read waits
        // Disconnecting while a read waits gives one disconnected event and no data error.
        ip.disconnect()
        expect("disconnected")
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(events.queue.isEmpty())
    }

    /**
     * This command has no request field, only the timed read flag. With the reader silent, the
     * read ends and reports the single byte 0x18.
     */
    @Test
    fun aTimedReadAnswers0x18WhenTheReaderIsSilent() = withIpReader { ip, _ ->
        ip.send("""{"readerAction":"read","timeoutRead":true}""")
        assertArrayEquals(byteArrayOf(0x18), expect("data") as ByteArray)
    }

    @Test
    fun aFailedReadReachesOnDataErrorAndACancelledReadNothing() = withIpReader { ip, reader ->
        ip.send(command("read"))
        // After this write, the first read is cancelled and gives no event, as the expects below
        // show by taking disconnected first.
        ip.send(command("write", byteArrayOf(0x01)))
        Thread.sleep(300) // the cancelled read ends
        // A linger time of 0 makes close send a TCP reset instead of a normal close.
        reader.setSoLinger(true, 0)
        reader.close() // resets the connection
        ip.send(command("read"))
        expect("disconnected")
        // disconnected comes before the data error, which has code 6.
        assertEquals("6", (expect("dataError") as DeviceError).code)
    }

    @Test
    fun aReaderThatHangsUpEndsTheReadAndDisconnects() = withIpReader { ip, reader ->
        reader.close()
        // The reader closed normally before this read, so the read ends with disconnected and then
        // a data error.
        ip.send(command("read"))
        expect("disconnected")
        expect("dataError")
    }

    @Test
    fun usbDetachDisconnectsTheDetachedConnectedReaderOnly() {
        val plugged = plugUsbReader(hasPermission = true)
        scan("usb")
        val usb = (expect("discovered") as Device).listen()
        // A second reader at another path, plugged in after the scan.
        val other = plugUsbReader(hasPermission = true, path = "/dev/bus/usb/001/003")
        usb.connect()
        expect("connected")
        usb.disconnect()
        expect("disconnected")
        // Detaching another reader while none is connected gives no event.
        detach(other) // while no reader is connected
        usb.connect()
        expect("connected")
        detach(other)
        // Only detaching the connected reader's own device disconnects it; detaching other just
        // before gave nothing.
        detach(plugged)
        expect("disconnected")
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        // Nothing else arrives afterwards.
        assertTrue(events.queue.isEmpty())
    }

    @Test
    fun aDeniedUsbPermissionReachesError() {
        // No scan runs; the denied grant for a plugged reader alone reports error 7.
        app.sendBroadcast(Intent(VerifoneConstants.ACTION_USB_PERMISSION)
            .putExtra(UsbManager.EXTRA_DEVICE, plugUsbReader(hasPermission = false))
            .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
        assertEquals("7", (expect("error") as DeviceError).code)
    }
}
