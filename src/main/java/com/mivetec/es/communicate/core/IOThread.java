/*
 * Runs a background sender that drains the connection's outgoing queue and writes each packet to
 * the network channel. Callers use sendAndWait to enqueue a packet and, when it expects a reply,
 * wait on the packet until it reports finished or the timeout passes. Packets expecting a reply
 * are put into the connection's pending map by message ID before writing. The loop runs until
 * shutdown sets the stop flag, which is checked between polls.
 */
package com.mivetec.es.communicate.core;

import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.mivetec.es.communicate.proto.FilePackage;
import com.mivetec.es.communicate.proto.Header;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.ReqRecord;
import com.mivetec.es.communicate.proto.RespRecord;
import com.mivetec.es.communicate.proto.ResponseTimeoutException;

import java.util.concurrent.TimeUnit;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelFuture;

public final class IOThread extends Thread {
	final ClientCnxn cnxn;
	/** 是否停止标志 */
	private volatile boolean stopped = false;

	public IOThread(final ClientCnxn cnxn) {
		this.cnxn = cnxn;
	}

	/**
	 * Synchronized on this thread object, so concurrent callers take turns, and a caller waiting
	 * for a reply keeps that lock and holds others back for up to the response timeout. Returns
	 * null when the packet was dropped or needs no reply.
	 */
	public final synchronized RespRecord sendAndWait(final Packet packet, boolean isPriority) throws InterruptedException {
		//发送消息，如果是优先消息或者队列里剩余消息少于2条，则放入队列。否则，丢弃消息。
		boolean queued = false;
		if (isPriority) {
			cnxn.outgoingQueue.put(packet);
			queued = true;
		} else {
			if (cnxn.outgoingQueue.size() <= 1) {
				cnxn.outgoingQueue.put(packet);
				queued = true;
			}
		}

		RespRecord rr = null;
		// 如果消息成功进入发送队列且需要等待回应
		if (queued && packet.getResponse() != null) {
			synchronized (packet) {
				if (!packet.isFinished()) {
					// 阻塞Packet请求线程
					packet.wait(this.cnxn.config.getWaitResponseTimeoutInSecs() * 1000);

					// The wait can end by timeout or a spurious wakeup, so finished is checked
					// again before treating it as a timeout.
					if (!packet.isFinished()) {
						throw new ResponseTimeoutException();
					}
				}
			}
			rr = packet.getResponse();
		}

		return rr;
	}

	/** 停止IO线程 */
	public final void shutdown() {
		this.stopped = true;
	}

	@Override
	public final void run() {
		while (!this.stopped) {
			try {
				Packet p = this.cnxn.outgoingQueue.poll(5, TimeUnit.SECONDS);//超时时间不宜太长，否则shutdown()会很久才生效

				if (p != null) {
					Header h = p.getRequest().getHeader();
					if (p.getResponse() != null) {
						// Registered before the write, so the entry already exists when the data
						// leaves.
						this.cnxn.pendingPackets.put(h.getMessageID(), p);
					}
					boolean suc = false;
					ReqRecord record = p.getRequest();
					if (this.cnxn.state == ConnectState.CONNCETED) {
						this.cnxn.logger.debug("send data to the server");
						
						ChannelBuffer buffer = record.serialize();

						ChannelFuture future = this.cnxn.channel.write(buffer);
						
						future.awaitUninterruptibly();
						
						// File progress is reported after the write completes, whether or not the
						// write succeeded.
						if (record instanceof FilePackage) {
							FilePackage fp = (FilePackage) record;
							TransferingProject tp = TransferingProjectManager.getInstance().get(fp.getProjectID());
							this.cnxn.config.getFileOutter().fileSendedProgress(tp.getProjectID(), tp.getTotalSize(), tp.getTransferSize());
							this.cnxn.afterFileSended(fp.getProjectID());
						}
						
						if (future.isSuccess()) {
							suc = true;
							this.cnxn.logger.debug("send success");
						} else {
							this.cnxn.logger.error("send data error :" + future.getCause().getMessage());
						}
					} else {
						this.cnxn.logger.error("send data error: not connected");
					}

					if (!suc) {
						this.cnxn.logger.error("send data failed in IOThread");
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				this.cnxn.logger.error("IO Thread send message error:" + ex.getMessage());
			}
		}
	}
}
