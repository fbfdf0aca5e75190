package com.mivetec.es.communicate.core;

// Stand-in for the chat engine's connection (com.mivetec.es.communicate.core.ClientCnxn), written
// to fit the project's own IOThread: it opens a Netty 3 channel to the chat server, queues
// requests that IOThread writes, matches each reply to its waiting packet by message id and hands
// frames the server starts to the engine. Frames are described in proto.Header.

import com.mivetec.es.communicate.framework.impl.RapidPassiveEngine;
import com.mivetec.es.communicate.proto.Header;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.ReqRecord;
import com.mivetec.es.communicate.proto.RespRecord;
import com.mivetec.es.communicate.utils.GlobalUtil;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.channel.socket.oio.OioClientSocketChannelFactory;
import org.jboss.netty.handler.codec.frame.LengthFieldBasedFrameDecoder;

public final class ClientCnxn {
	private static final int MAX_FRAME = 32 * 1024 * 1024;

	final BlockingQueue<Packet> outgoingQueue = new LinkedBlockingQueue<Packet>();
	final Map<Integer, Packet> pendingPackets = new ConcurrentHashMap<Integer, Packet>();
	volatile ConnectState state = ConnectState.DISCONNECTED;
	volatile Channel channel;
	final Log logger = new Log();
	final RapidPassiveEngine config;

	private final AtomicInteger lastMessageID = new AtomicInteger();
	private final ExecutorService workers = Executors.newCachedThreadPool(daemonThreads("chat-io"));
	private final ClientBootstrap bootstrap = new ClientBootstrap(new OioClientSocketChannelFactory(workers));
	private IOThread ioThread;

	public ClientCnxn(RapidPassiveEngine config) {
		this.config = config;
		bootstrap.setPipelineFactory(new ChannelPipelineFactory() {
			@Override
			public ChannelPipeline getPipeline() {
				return Channels.pipeline(new LengthFieldBasedFrameDecoder(MAX_FRAME, 0, 4, 0, 4), new Handler());
			}
		});
	}

	/** Opens a new channel to the server; false when it cannot be reached. */
	public synchronized boolean connect(String ip, int port) {
		bootstrap.setOption("connectTimeoutMillis", GlobalUtil.getTimeOutSecond() * 1000);
		ChannelFuture future = bootstrap.connect(new InetSocketAddress(ip, port)).awaitUninterruptibly();
		if (!future.isSuccess()) {
			logger.error("connect to " + ip + ":" + port + " failed: " + future.getCause());
			return false;
		}
		channel = future.getChannel();
		state = ConnectState.CONNCETED;
		if (ioThread == null) {
			ioThread = new IOThread(this);
			ioThread.setDaemon(true);
			ioThread.start();
		}
		return true;
	}

	public ReqRecord newRequest(byte type) {
		return new ReqRecord(new Header(type, lastMessageID.incrementAndGet()));
	}

	/** Sends through IOThread; with a response record, waits for the reply and returns it. */
	public RespRecord request(ReqRecord request, RespRecord response, boolean isPriority) {
		try {
			return ioThread.sendAndWait(new Packet(request, response), isPriority);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
	}

	/** Queues a packet from IOThread itself (file packages), without waiting. */
	public void queue(Packet packet) {
		outgoingQueue.add(packet);
	}

	public boolean isConnected() {
		return state == ConnectState.CONNCETED;
	}

	/** Drops the channel; the engine hears of it as a lost connection. */
	public void dropChannel() {
		Channel c = channel;
		if (c != null)
			c.close();
	}

	/** Ends the connection for good; the engine is not told. */
	public void close() {
		Channel c = channel;
		channel = null;
		state = ConnectState.DISCONNECTED;
		if (ioThread != null)
			ioThread.shutdown();
		if (c != null)
			c.close().awaitUninterruptibly();
		workers.shutdown();
	}

	void afterFileSended(String projectID) {
		config.afterFileSended(projectID);
	}

	public static ThreadFactory daemonThreads(final String name) {
		return new ThreadFactory() {
			@Override
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, name);
				t.setDaemon(true);
				return t;
			}
		};
	}

	private final class Handler extends SimpleChannelUpstreamHandler {
		@Override
		public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
			ChannelBuffer frame = (ChannelBuffer) e.getMessage();
			byte type = frame.readByte();
			int messageID = frame.readInt();
			Packet p = messageID == 0 ? null : pendingPackets.remove(messageID);
			if (p != null) {
				p.getResponse().deserialize(frame);
				p.finish();
			} else if (messageID == 0) {
				config.received(type, frame);
			}
		}

		@Override
		public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
			if (e.getChannel() == channel) {
				state = ConnectState.DISCONNECTED;
				config.connectionLost();
			}
		}

		@Override
		public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
			logger.error("channel error: " + e.getCause());
			e.getChannel().close();
		}
	}

	static final class Log {
		private final Logger log = Logger.getLogger("chat-engine");

		void debug(String msg) {
			log.log(Level.FINE, msg);
		}

		void error(String msg) {
			log.log(Level.WARNING, msg);
		}
	}
}
