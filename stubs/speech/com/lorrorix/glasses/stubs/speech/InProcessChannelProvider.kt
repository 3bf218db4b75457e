// Part of the Google Cloud Speech stand-in: a gRPC channel provider whose builders all lead to the
// in-process server, so the served SpeechClient reaches it without a change to the app's code.
// Registered by CloudSpeechStandIn.start() (under Robolectric gRPC ignores META-INF/services).
package com.lorrorix.glasses.stubs.speech

import io.grpc.ChannelCredentials
import io.grpc.ManagedChannelBuilder
import io.grpc.ManagedChannelProvider
import io.grpc.inprocess.InProcessChannelBuilder
import io.grpc.inprocess.InProcessSocketAddress
import java.net.SocketAddress

/**
 * Outranks the OkHttp provider (priority 10), whatever the address or target asked for.
 */
class InProcessChannelProvider(private val serverName: String) : ManagedChannelProvider() {
    override fun isAvailable(): Boolean = true

    override fun priority(): Int = 10

    override fun builderForAddress(name: String, port: Int): ManagedChannelBuilder<*> =
        InProcessChannelBuilder.forName(serverName)

    override fun builderForTarget(target: String): ManagedChannelBuilder<*> =
        InProcessChannelBuilder.forName(serverName)

    override fun newChannelBuilder(target: String, creds: ChannelCredentials): NewChannelBuilderResult =
        NewChannelBuilderResult.channelBuilder(InProcessChannelBuilder.forName(serverName))

    override fun getSupportedSocketAddressTypes(): Collection<Class<out SocketAddress>> =
        listOf(InProcessSocketAddress::class.java)
}
