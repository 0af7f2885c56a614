/*
 * Supplies TLS sockets from a platform-default TLS context and restricts each SSL socket to the
 * highest of TLSv1.2, TLSv1.1 or TLSv1 that it supports. That protocol choice is computed once and
 * cached in the companion, shared by all instances. Overloads that take a host name route matching
 * hosts to a second factory whose trust manager accepts any certificate. allowAllCertificate
 * installs that factory, records the host, replaces the default hostname verifier and persists the
 * choice. showConsentForInvalidSSLCertificateIfRequired reads the stored choice and either
 * re-applies it silently or asks the user first. Only sockets created after allowAllCertificate
 * see the bypass.
 */
package com.zoho.creator.framework.network

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.Uri
import android.util.Log
import com.zoho.creator.framework.R
import com.zoho.creator.framework.utils.ZOHOCreator
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.UnknownHostException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/**
 * Throws if the platform cannot provide or initialise a TLS context.
 */
class CustomSocketFactory @Throws(NoSuchAlgorithmException::class, KeyManagementException::class) constructor() : SSLSocketFactory() {
    /**
     * Initialised with null key managers, trust managers and random source, so the platform
     * defaults apply to every socket not routed to the bypass.
     */
    private var intenalSSLSocketFactory: SSLSocketFactory
    /**
     * Assigned only in allowAllCertificate, before bypassedHost, so whenever bypassedHost is
     * non-null this is non-null too, which keeps the assertion in socketFactoryFor from throwing.
     */
    private var bypassedSSLSocketFactory: SSLSocketFactory? = null
    /**
     * Host part of the consented domain, compared case-insensitively against socket hosts.
     */
    private var bypassedHost: String? = null

    init {
        val tls = SSLContext.getInstance("TLS")
        tls.init(null, null, null)
        intenalSSLSocketFactory = tls.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return intenalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return intenalSSLSocketFactory.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(): Socket {
        val socket = intenalSSLSocketFactory.createSocket()
        enableTLSOnSocket(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        val socket = socketFactoryFor(host).createSocket(s, host, port, autoClose)
        enableTLSOnSocket(socket)
        return socket
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int): Socket {
        val socket = socketFactoryFor(host).createSocket(host, port)
        enableTLSOnSocket(socket)
        return socket
    }

    @Throws(IOException::class, UnknownHostException::class)
    override fun createSocket(host: String, port: Int,
                              localHost: InetAddress, localPort: Int): Socket {
        val socket = socketFactoryFor(host).createSocket(host, port,
                localHost, localPort)
        enableTLSOnSocket(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket = intenalSSLSocketFactory.createSocket(host, port)
        enableTLSOnSocket(socket)
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int,
                              localAddress: InetAddress, localPort: Int): Socket {
        val socket = intenalSSLSocketFactory.createSocket(address, port,
                localAddress, localPort)
        enableTLSOnSocket(socket)
        return socket
    }

    // Only sockets for the host the user consented to skip the certificate checks
    private fun socketFactoryFor(host: String?): SSLSocketFactory {
        // equals with a null argument returns false, so until a host is recorded every call gets
        // the internal factory.
        return if (host != null && host.equals(bypassedHost, true)) bypassedSSLSocketFactory!! else intenalSSLSocketFactory
    }

    /**
     * Sockets that are null or not SSL sockets are returned unchanged.
     */
    private fun enableTLSOnSocket(socket: Socket?): Socket? {
        if (socket != null && socket is SSLSocket) {
            val supportedProtocals = socket.supportedProtocols
            // The choice is made from the first SSL socket seen and reused for all later sockets
            // in every instance.
            if (enabledProtocols == null) {
                val supportedProtocolsArray = ArrayList<String>(3)
                var isTLSV12Found = false
                var isTLSV11Found = false
                var isTLSV1Found = false
                for (protocol in supportedProtocals) {
                    protocol?.let {
                        if (it == "TLSv1.2")
                            isTLSV12Found = true
                        else if (it == "TLSv1.1")
                            isTLSV11Found = true
                        else if (it == "TLSv1")
                            isTLSV1Found = true
                        // ignore other ssl versions
                    }
                }

                // keep only the highest supported TLS version
                if (isTLSV12Found)
                    supportedProtocolsArray.add("TLSv1.2")
                else if (isTLSV11Found)
                    supportedProtocolsArray.add("TLSv1.1")
                else if (isTLSV1Found)
                    supportedProtocolsArray.add("TLSv1")

                // Example: supported TLSv1, TLSv1.1 and TLSv1.2 yields just TLSv1.2 and reports an
                // upgrade; supported TLSv1 and TLSv1.1 yields TLSv1.1 and reports the full
                // supported array.
                if (isTLSV12Found)
                    ZOHOCreator.mobileInterface?.changePreferenceIfSSLVersionUpgraded(true)
                else
                    ZOHOCreator.mobileInterface?.addNonFatelExceptionOnlyOnceForSSLVersion(supportedProtocals)
                enabledProtocols = supportedProtocolsArray.toTypedArray<String>()
            }
            // When none of the three versions is supported the array is empty, and the socket
            // keeps its own enabled protocols.
            if (enabledProtocols!!.size != 0) {
                socket.setEnabledProtocols(enabledProtocols)
            }
        }
        return socket
    }

    /**
     * If creating or initialising the context fails, the error is logged and earlier bypass state
     * stays as it was.
     */
    fun allowAllCertificate(context: Context, bypassedServerDomain: String?) {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            val trustManagers = arrayOf<X509TrustManager>( object : X509TrustManager {
                override fun checkClientTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
                }
                override fun checkServerTrusted(chain: Array<java.security.cert.X509Certificate>, authType: String) {
                }
                override fun getAcceptedIssuers(): Array<java.security.cert.X509Certificate?>? {
                    return null
                }
            })

            sslContext.init(null, trustManagers, null)
            bypassedSSLSocketFactory = sslContext.socketFactory
            bypassedHost = bypassedServerDomain?.let { Uri.parse("https://" + it).host }
            // Replaces the process-wide default verifier for HttpsURLConnection. The bypassed host
            // passes by name alone, and any other host goes to the verifier captured when the
            // class loaded, so repeated calls do not nest verifiers.
            HttpsURLConnection.setDefaultHostnameVerifier { hostname, session ->
                hostname.equals(bypassedHost, true) || platformHostnameVerifier.verify(hostname, session)
            }

            // Only a non-null domain is stored, together with the flag read back on later consent
            // checks; apply writes asynchronously.
            bypassedServerDomain?.let {
                val sharedPrefrence:SharedPreferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
                val editor = sharedPrefrence.edit()
                editor.putBoolean("ALLOW_ALL_SSL_CERTIFICATE", true)
                editor.putString("SSL_BYPASS_DOMAIN",it)

                editor.apply()
            }

        } catch (e: KeyManagementException) {
            Log.e("Custom Socket Factory", e.message)
        } catch (e: NoSuchAlgorithmException) {
            Log.e("Custom Socket Factory", e.message)
        }

    }

    /**
     * dialogListener always receives a null dialog, with BUTTON_POSITIVE or BUTTON_NEGATIVE as the
     * choice.
     */
    fun showConsentForInvalidSSLCertificateIfRequired(context:Context, serverDomain:String, dialogListener:DialogInterface.OnClickListener?) {
        val sharedPrefrence:SharedPreferences = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        var isSSLBypassRequired = sharedPrefrence.getBoolean("ALLOW_ALL_SSL_CERTIFICATE", false)
        // Exact, case-sensitive match against the stored raw domain, unlike the case-insensitive
        // host match used for sockets.
        var isCurrentDomainByPassed = serverDomain == sharedPrefrence.getString("SSL_BYPASS_DOMAIN", null)

        if(isSSLBypassRequired && isCurrentDomainByPassed) {
            // Needed because the bypass factory and host live only in this instance's memory, not
            // in preferences.
            allowAllCertificate(context, serverDomain)
            dialogListener?.onClick(null, DialogInterface.BUTTON_POSITIVE)
            return
        }

        val dialogBuilder:AlertDialog.Builder = AlertDialog.Builder(context)
        dialogBuilder.setTitle(context.getString(R.string.network_ssl_bypass_consent_title_connection_not_private))
        dialogBuilder.setMessage(context.getString(R.string.network_ssl_bypass_consent_message, serverDomain))
        dialogBuilder.setPositiveButton(context.getString(R.string.network_ssl_bypass_consent_positive_btn_text), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The bypass is installed before the listener runs, so sockets this instance
                // creates from within the listener already use it.
                allowAllCertificate(context, serverDomain)
                dialogListener?.onClick(null, DialogInterface.BUTTON_POSITIVE)
                dialog?.dismiss()
            }
        })
        dialogBuilder.setNegativeButton(context.getString(R.string.network_ssl_bypass_consent_negative_btn_text), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // Declining leaves earlier bypass state and stored preferences untouched.
                dialogListener?.onClick(null, DialogInterface.BUTTON_NEGATIVE)
                dialog?.dismiss()
            }
        })

        dialogBuilder.show()
        
    }

    companion object {
        /**
         * Null means no SSL socket has been seen yet; after that it holds the cached protocol
         * choice, possibly empty.
         */
        private var enabledProtocols: Array<String>? = null
        /**
         * Captured before any replacement, so the verifier set in allowAllCertificate can fall
         * back to the platform's own check.
         */
        private val platformHostnameVerifier: HostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
    }
}
