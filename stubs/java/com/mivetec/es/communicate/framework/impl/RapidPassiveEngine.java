package com.mivetec.es.communicate.framework.impl;

// Stand-in for the chat engine client (com.mivetec.es.communicate.framework.impl.RapidPassiveEngine),
// written from its callers (OrayChatMgr, ChatApplication) for the stub chat server
// (stubs/server/stubserver/ChatServer). It connects and logs on through core.ClientCnxn and the
// project's own IOThread, sends custom information and queries, hands what arrives to the
// ICustomizeHandler and the outters' listeners, sends files a package at a time, keeps a
// heartbeat, and after a lost connection logs on again every interval until it is back (not after
// a push-out or Close()).

import android.content.Context;

import com.mivetec.es.communicate.core.ClientCnxn;
import com.mivetec.es.communicate.framework.EventListener;
import com.mivetec.es.communicate.framework.ICustomizeHandler;
import com.mivetec.es.communicate.framework.ICustomizeOutter;
import com.mivetec.es.communicate.framework.IFileHandler;
import com.mivetec.es.communicate.framework.IFileOutter;
import com.mivetec.es.communicate.framework.IFileTransferingListener;
import com.mivetec.es.communicate.framework.IFileTransferingListener.FileTransDisrupttedType;
import com.mivetec.es.communicate.framework.TransferingProjectManager;
import com.mivetec.es.communicate.framework.model.SendingFileParas;
import com.mivetec.es.communicate.framework.model.TransferingProject;
import com.mivetec.es.communicate.proto.FilePackage;
import com.mivetec.es.communicate.proto.GroupMessage;
import com.mivetec.es.communicate.proto.Header;
import com.mivetec.es.communicate.proto.Packet;
import com.mivetec.es.communicate.proto.ReqRecord;
import com.mivetec.es.communicate.proto.RespLogon;
import com.mivetec.es.communicate.proto.RespRecord;
import com.mivetec.es.communicate.proto.ResponseTimeoutException;
import com.mivetec.es.communicate.utils.GlobalUtil;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jboss.netty.buffer.ChannelBuffer;

public class RapidPassiveEngine {
	private int heartBeatSpanInSecs = 300;
	private int interval = 15 * 1000;
	private int waitResponseTimeoutInSecs = 30;
	private IFileHandler fileHandler;
	private IFileTransferingListener fileTransferingEvents;
	private ICustomizeHandler customizeHandler;
	private String userID;
	private String password;
	private String ip;
	private int port;

	private final ClientCnxn cnxn = new ClientCnxn(this);
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(ClientCnxn.daemonThreads("chat-timer"));
	private final AtomicBoolean rebuildPending = new AtomicBoolean();
	/** A logon with the current id and password was accepted. */
	private volatile boolean loggedOn;
	/** Logged on over the current channel. */
	private volatile boolean online;
	private volatile boolean pushedOut;
	private volatile boolean closed;

	private final List<EventListener> connectionInterrupted = new CopyOnWriteArrayList<EventListener>();
	private final List<EventListener> connectionRebuildStart = new CopyOnWriteArrayList<EventListener>();
	private final List<EventListener> relogonBegin = new CopyOnWriteArrayList<EventListener>();
	private final List<EventListener> relogonCompleted = new CopyOnWriteArrayList<EventListener>();
	private final BasicOutter basicOutter = new BasicOutter();
	private final FriendsOutter friendsOutter = new FriendsOutter();
	private final GroupOutter groupOutter = new GroupOutter();

	private final ICustomizeOutter customizeOutter = new ICustomizeOutter() {
		@Override
		public void send(int informationType, byte[] info) {
			send("", informationType, info);
		}

		@Override
		public void send(String targetUserID, int informationType, byte[] info) {
			cnxn.request(cnxn.newRequest(Header.INFO).putString(targetUserID).putInt(informationType).putBytes(info), null, true);
		}

		@Override
		public byte[] query(int informationType, byte[] info) {
			RespRecord resp = cnxn.request(cnxn.newRequest(Header.QUERY).putInt(informationType).putBytes(info), new RespRecord(), true);
			return resp == null ? null : resp.getContent();
		}
	};

	private final IFileOutter fileOutter = new IFileOutter() {
		@Override
		public String beginSendFile(String friendID, String filePath, SendingFileParas paras, String comment) {
			TransferingProject tp = new TransferingProject(UUID.randomUUID().toString(), friendID,
					new File(filePath), paras.getFilePackageSize(), comment);
			TransferingProjectManager.getInstance().add(tp);
			if (fileTransferingEvents != null)
				fileTransferingEvents.FileTransStarted(tp);
			queueFilePackage(tp);
			return tp.getProjectID();
		}

		@Override
		public void fileSendedProgress(String projectID, long totalSize, long transferSize) {
			if (fileTransferingEvents != null)
				fileTransferingEvents.fileSendedProgress(projectID, totalSize, transferSize);
		}
	};

	public void setHeartBeatSpanInSecs(int seconds) {
		heartBeatSpanInSecs = seconds;
	}

	public void setInterval(int milliseconds) {
		interval = milliseconds;
	}

	public void setWaitResponseTimeoutInSecs(int seconds) {
		waitResponseTimeoutInSecs = seconds;
	}

	public int getWaitResponseTimeoutInSecs() {
		return waitResponseTimeoutInSecs;
	}

	public void setFileHandler(IFileHandler handler) {
		fileHandler = handler;
	}

	public void setFileTransferingEvents(IFileTransferingListener listener) {
		fileTransferingEvents = listener;
	}

	/**
	 * Connects and logs on. Throws when the server cannot be reached, ResponseTimeoutException when
	 * it does not answer in time.
	 */
	public RespLogon initialize(String userID, String password, String ip, int port,
			ICustomizeHandler handler, Context context) {
		this.userID = userID;
		this.password = password;
		this.ip = ip;
		this.port = port;
		this.customizeHandler = handler;
		if (!cnxn.connect(ip, port))
			throw new IllegalStateException("chat server " + ip + ":" + port + " cannot be reached");
		RespLogon resp;
		try {
			resp = logon();
		} catch (ResponseTimeoutException e) {
			Close();
			throw e;
		}
		if (resp.getLogonResult() == 0) {
			timer.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					heartBeat();
				}
			}, heartBeatSpanInSecs, heartBeatSpanInSecs, TimeUnit.SECONDS);
		}
		return resp;
	}

	private RespLogon logon() {
		ReqRecord req = cnxn.newRequest(Header.LOGON).putString(userID).putString(password)
				.putByte(GlobalUtil.getMaxLengthOfUserID());
		RespLogon resp = (RespLogon) cnxn.request(req, new RespLogon(), true);
		loggedOn = online = resp.getLogonResult() == 0;
		return resp;
	}

	private void heartBeat() {
		if (!online)
			return;
		try {
			cnxn.request(cnxn.newRequest(Header.HEARTBEAT), new RespRecord(), false);
		} catch (ResponseTimeoutException e) {
			cnxn.dropChannel();
		}
	}

	public boolean connected() {
		return online && cnxn.isConnected();
	}

	public void Close() {
		closed = true;
		online = false;
		timer.shutdownNow();
		cnxn.close();
	}

	/** Connects and logs on again; tries again after the interval when the server cannot be reached. */
	public synchronized void connectionRebuildStart() {
		if (closed || connected())
			return;
		fire(connectionRebuildStart, null);
		try {
			if (cnxn.connect(ip, port)) {
				fire(relogonBegin, null);
				fire(relogonCompleted, logon());
				return;
			}
		} catch (ResponseTimeoutException e) {
			cnxn.dropChannel();
		}
		scheduleRebuild();
	}

	private void scheduleRebuild() {
		if (!closed && rebuildPending.compareAndSet(false, true))
			timer.schedule(new Runnable() {
				@Override
				public void run() {
					rebuildPending.set(false);
					connectionRebuildStart();
				}
			}, interval, TimeUnit.MILLISECONDS);
	}

	public void addConnectionInterruptedListener(EventListener listener) {
		connectionInterrupted.add(listener);
	}

	public void addConnectionRebuildStartListener(EventListener listener) {
		connectionRebuildStart.add(listener);
	}

	public void addRelogonBeginListener(EventListener listener) {
		relogonBegin.add(listener);
	}

	public void addRelogonCompletedListener(EventListener listener) {
		relogonCompleted.add(listener);
	}

	public BasicOutter getBasicOutter() {
		return basicOutter;
	}

	public GroupOutter getGroupOutter() {
		return groupOutter;
	}

	public FriendsOutter getFriendsOutter() {
		return friendsOutter;
	}

	public ICustomizeOutter getCustomizeOutter() {
		return customizeOutter;
	}

	public IFileOutter getFileOutter() {
		return fileOutter;
	}

	/** A frame the server started (see proto.Header), on the channel's thread. */
	public void received(byte type, ChannelBuffer body) {
		switch (type) {
		case Header.INFO:
			String source = RespRecord.readString(body);
			int informationType = body.readInt();
			customizeHandler.handleInformation(source, informationType, RespRecord.readBytes(body));
			break;
		case Header.BROADCAST:
			String groupID = RespRecord.readString(body);
			fire(groupOutter.broadcastReceived, new GroupMessage(groupID, RespRecord.readBytes(body)));
			break;
		case Header.PRESENCE:
			String user = RespRecord.readString(body);
			boolean connected = body.readByte() == 1;
			fire(connected ? friendsOutter.friendConnected : friendsOutter.friendOffline, user);
			fire(connected ? groupOutter.groupmateConnected : groupOutter.groupmateOffline, user);
			break;
		case Header.PUSHED_OUT:
			pushedOut = true;
			online = false;
			fire(basicOutter.pushedOut, userID);
			break;
		case Header.FILE_OFFER:
			String projectID = RespRecord.readString(body);
			String senderID = RespRecord.readString(body);
			String fileName = RespRecord.readString(body);
			long totalSize = body.readLong();
			String comment = RespRecord.readString(body);
			if (fileHandler != null)
				fileHandler.fileRequestReceived(projectID, senderID, fileName, totalSize, null, comment);
			break;
		default:
			break;
		}
	}

	/** The channel closed without Close(). */
	public void connectionLost() {
		online = false;
		if (closed || !loggedOn)
			return;
		fire(connectionInterrupted, null);
		if (!pushedOut)
			scheduleRebuild();
	}

	/** Called by IOThread (through ClientCnxn) after each file package it wrote. */
	public void afterFileSended(String projectID) {
		TransferingProject tp = TransferingProjectManager.getInstance().get(projectID);
		if (!cnxn.isConnected())
			endTransfer(tp, FileTransDisrupttedType.CONNECTION_LOST, "not connected");
		else if (tp.getTransferSize() >= tp.getTotalSize())
			endTransfer(tp, null, null);
		else
			queueFilePackage(tp);
	}

	private void queueFilePackage(TransferingProject tp) {
		try {
			long offset = tp.getTransferSize();
			byte[] data = tp.readNextPackage();
			FilePackage fp = new FilePackage(new Header(Header.FILE, 0), tp.getProjectID());
			fp.putString(tp.getTargetUserID()).putString(tp.getProjectID()).putString(tp.getFileName())
					.putLong(tp.getTotalSize()).putLong(offset).putString(tp.getComment()).putBytes(data);
			cnxn.queue(new Packet(fp, null));
		} catch (Exception e) {
			endTransfer(tp, FileTransDisrupttedType.READ_ERROR, e.toString());
		}
	}

	private void endTransfer(TransferingProject tp, FileTransDisrupttedType type, String cause) {
		if (fileTransferingEvents != null) {
			if (type == null)
				fileTransferingEvents.fileTransCompleted(tp.getProjectID());
			else
				fileTransferingEvents.fileTransDisruptted(tp.getProjectID(), type, cause);
		}
		TransferingProjectManager.getInstance().remove(tp.getProjectID());
	}

	private static void fire(List<EventListener> listeners, Object record) {
		for (EventListener l : listeners)
			l.onEvent(record);
	}
}
