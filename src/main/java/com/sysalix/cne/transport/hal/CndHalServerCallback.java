/*
 * Turns calls arriving on the server callback stub into events for in-process listeners, each
 * delivered on the Looper that listener chose. Each handler translates the HAL payload with
 * Translate.From where needed and builds a typed CallbackEvent. dispatch then logs it and posts it
 * to every registered CallbackWrapper, whose Handler unpacks it and calls the matching CndListener
 * method. Connection state lives in mConnected: transitions fan out onAvailable or onLost, and a
 * listener that registers while connected gets onAvailable at once. If translation throws
 * IllegalArgumentException, the call is logged and nothing is dispatched.
 */
package com.sysalix.cne.transport.hal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sysalix.cne.CneMsg;
import com.sysalix.cne.server.V2_0.BqeActiveProbeMsg;
import com.sysalix.cne.server.V2_0.BqePostParamsMsg;
import com.sysalix.cne.server.V2_0.DisallowedAP;
import com.sysalix.cne.server.V2_0.FeatureInfo;
import com.sysalix.cne.server.V2_0.FeatureRespMsg;
import com.sysalix.cne.server.V2_0.IcdStartMsg;
import com.sysalix.cne.server.V2_0.NatKeepAliveRequestMsg;
import com.sysalix.cne.server.V2_0.NetRequest;
import com.sysalix.cne.server.V2_0.PolicyUpdateRespMsg;
import com.sysalix.cne.server.V2_0.RssiOffloadMsg;
import com.sysalix.cne.server.V2_2.IServerCallback;
import com.sysalix.cne.transport.CndConnector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("checkstyle:referencetofinalfiles")
class CndHalServerCallback extends IServerCallback.Stub {
	private static final boolean VDBG = true;

	private static final String LOGTAG = "QCNEJ/" + CndHalServerCallback.class.getSimpleName();

	@SuppressWarnings("checkstyle:designforextension")
	public CndHalServerCallback() {}

	// One wrapper per registered listener, each delivering events on its own looper. Listeners
	// register on app threads while binder threads iterate, so iteration works on a snapshot.
	private List<CallbackWrapper> mCbWrappers = new CopyOnWriteArrayList<>();
	/**
	 * Starts false, so the first notifyConnectedStatus(true) counts as a change and fans out
	 * onAvailable.
	 */
	private boolean  mConnected = false;

	/**
	 * Wraps the listener with a Handler on the given looper and appends it to the fan-out list.
	 * The result is always true. It holds the lock notifyConnectedStatus holds, so a listener
	 * hears a transition once: through the fan-out or through maybeDispatchOnAvailable.
	 */
	public synchronized boolean registerListener(CndConnector.CndListener cb, Looper loop) {
		CallbackWrapper cbw = new CallbackWrapper(cb, loop);
		mCbWrappers.add(cbw);
		// Without this, a listener added after the connection came up would never learn it was
		// available, because onAvailable only fans out on a state change.
		maybeDispatchOnAvailable(cbw);
		return true;
	}

	/**
	 * Acts only on a real transition. For example, false→true stores true and dispatches
	 * onAvailable. A second true is ignored. A later false dispatches onLost. Repeated reports of
	 * the same state therefore never reach listeners.
	 */
	public synchronized void notifyConnectedStatus(boolean connected) {
		if (connected != mConnected) {
			mConnected = connected;
			if (connected) {
				dispatchOnAvailable();
			} else {
				dispatchOnLost();
			}
		}
	}

	/**
	 * A plain notification carries no set-result, so the status argument is fixed to
	 * Ternary.UNSET. Only the type and status fields are translated.
	 */
	@Override
	public void handleFeatureStatusNotification(FeatureInfo in) {
		// Both translations run before anything is dispatched. If either throws
		// IllegalArgumentException, the whole notification is logged and dropped, and listeners
		// see nothing.
		try {
			dispatchFeatureStatusNotificationChanged(
				Translate.From.featureType(in.featureType),
				Translate.From.featureStatus(in.featureStatus),
				CndConnector.Ternary.UNSET);
		} catch (IllegalArgumentException e) {
			CneMsg.loge(LOGTAG, "Failed to parse input for handleFeatureStatusNotification:" + e);
		}
	}

	/**
	 * Unlike handleFeatureStatusNotification, the third argument here is in.result translated into
	 * a Ternary. Both paths share one event type, and the listener tells them apart by whether
	 * status is UNSET.
	 */
	@Override
	public void handleFeatureStatusSetResponse(FeatureRespMsg in) {
		try {
			dispatchFeatureStatusNotificationChanged(
				Translate.From.featureType(in.featureType),
				Translate.From.featureStatus(in.featureStatus),
				Translate.From.featureResponseResult(in.result));
		} catch (IllegalArgumentException e) {
			CneMsg.loge(LOGTAG, "Failed to parse input for handleFeatureStatusResponse:" + e);
		}
	}

	/**
	 * The start flag picks the event. A start sends profileName, operatorName and the high/low
	 * RSSI bounds. A stop sends only profileName, which listeners must use to match the earlier
	 * request.
	 */
	@Override
	public void handleRssiOffloadRequest(boolean start, RssiOffloadMsg in) {
		if (start) { dispatchRssiOffloadRequested(in.profileName, in.operatorName, in.rssiHigh, in.rssiLow); }
		else { dispatchRssiOffloadUnrequested(in.profileName); }
	}

	/**
	 * The disallowed flag chooses between the allowed and disallowed events. Both carry the BSSID
	 * and the translated reason. A bad reason value aborts either path into the log.
	 */
	@Override
	public void handleDisallowedApMsg(DisallowedAP in) {
		try {
			if (in.disallowed) {
				dispatchApDisallowed(
					in.bssid,
					Translate.From.wifiDisableCause(in.reason));
			} else {
				dispatchApAllowed(
					in.bssid,
					Translate.From.wifiDisableCause(in.reason));
			}
		} catch (IllegalArgumentException e) {
			CneMsg.loge(LOGTAG, "Failed to parse input for handleDisallowedApMsg:" + e);
		}
	}

	/**
	 * On start, timer, ports, destination IP and modemSubsInfo become keep-alive parameters. On
	 * stop, only modemSubsInfo is forwarded to identify which keep-alive to end.
	 */
	@Override
	public void handleNatKeepAliveRequest(boolean start, NatKeepAliveRequestMsg in) {
		if (start) {
			dispatchNattKeepAliveRequested(
				in.timer, in.srcPort, in.destPort, in.destIp, in.modemSubsInfo);
		} else {
			dispatchNattKeepAliveUnrequested(in.modemSubsInfo);
		}
	}

	/**
	 * A stop carries no fields, so the stop event has no payload and listeners cannot tell which
	 * probe it refers to.
	 */
	@Override
	public void handleActiveBQERequest(boolean start, BqeActiveProbeMsg in) {
		if (start) { dispatchActiveBQERequested(in.uri, in.bssid, in.fileSize); }
		else { dispatchActiveBQEUnrequested(); }
	}

	@Override
	public void handlePostBqeResult(BqePostParamsMsg in) {
		// The payload's tputKiloBitsPerSec and timeStampSec become the result's tput and s fields.
		dispatchBQEResultPosted(in.bssid, in.uri, in.tputKiloBitsPerSec, in.timeStampSec);
	}

	@Override
	public void handleStartICDRequest(IcdStartMsg in) {
		// The transaction id tid is forwarded as the ICD cookie.
		dispatchICDRequested(in.uri, in.httpuri, in.bssid, in.timeout, in.tid);
	}

	/**
	 * Only logs. No event is created, so listeners never hear about quota queries.
	 */
	@Override
	public void handleQuotaQuery() {
		CneMsg.loge(LOGTAG, "handleQuotaQuery is deprecated");
	}

	/**
	 * bringup selects requested versus unrequested. In both cases the RAT and slot are translated
	 * to the int codes the listener expects.
	 */
	@Override
	public void handleRatRequest(boolean bringup, NetRequest in) {
		try {
			if (bringup) {
				dispatchRatRequested(
					Translate.From.ratType(in.rattype),
					Translate.From.slotType(in.slottype));
			} else {
				dispatchRatUnrequested(
					Translate.From.ratType(in.rattype),
					Translate.From.slotType(in.slottype));
			}
		} catch (IllegalArgumentException e) {
			CneMsg.loge(LOGTAG, "Failed to parse input for handleRatRequest:" + e);
		}
	}

	@Override
	public void handleRequestUpdatePolicy() {
		dispatchANDSFPolicyFileUpdateRequested();
	}

	@Override
	public void handlePolicyUpdateResponse(PolicyUpdateRespMsg in) {
		try {
			dispatchANDSFPolicyFileResult(
				Translate.From.policyUpdateRespResultType(in.result));
		} catch (IllegalArgumentException e) {
			CneMsg.loge(LOGTAG, "Failed to parse input for handlePolicyUpdateResponse:" + e);
		}
	}

	/**
	 * The dn list is handed on by reference inside the event, with no copy made.
	 */
	@Override
	public void handleCertificateRequest(long transactionId, ArrayList<Byte> dn) {
		dispatchCertificateRequest(transactionId, dn);
	}

	@Override
	public void handleWifiCountryCodeRequest() {
		dispatchWifiCountryCodeRequested();
	}

	/**
	 * Fans out to every wrapper. Used only on a connected-state transition.
	 */
	private void dispatchOnAvailable() {
		CallbackWrapper.OnAvailableEvent event = new CallbackWrapper.OnAvailableEvent();
		dispatch(event);
	}

	/**
	 * Targets just the newly registered wrapper, so existing listeners do not get a duplicate
	 * onAvailable.
	 */
	private void maybeDispatchOnAvailable(CallbackWrapper cbw) {
		if (mConnected) {
			CallbackWrapper.OnAvailableEvent event = new CallbackWrapper.OnAvailableEvent();
			cbw.dispatch(event);
		}
	}

	private void dispatchOnLost() {
		CallbackWrapper.OnLostEvent event = new CallbackWrapper.OnLostEvent();
		dispatch(event);
	}

	/**
	 * Shared by both the notification and the set-response paths. value carries the feature status
	 * and status carries the set result, or UNSET.
	 */
	private void dispatchFeatureStatusNotificationChanged(
		CndConnector.FeatureType id,
		CndConnector.Ternary value,
		CndConnector.Ternary status) {
		CallbackWrapper.FeatureStatusNotificationChangedEvent event =
			new CallbackWrapper.FeatureStatusNotificationChangedEvent(id, value, status);
		dispatch(event);
	}

	/**
	 * Only high and low are set on the parameters object. The profile name and operator travel as
	 * separate event fields.
	 */
	private void dispatchRssiOffloadRequested(String id, String operator, int high, int low) {
		CndConnector.RssiOffloadParameters params = new CndConnector.RssiOffloadParameters();
		params.high = high;
		params.low  = low;
		CallbackWrapper.RssiOffloadRequestedEvent event =
			new CallbackWrapper.RssiOffloadRequestedEvent(id, operator, params);
		dispatch(event);
	}

	private void dispatchRssiOffloadUnrequested(String id) {
		CallbackWrapper.RssiOffloadUnrequestedEvent event =
			new CallbackWrapper.RssiOffloadUnrequestedEvent(id);
		dispatch(event);
	}

	private void dispatchApAllowed(String bssid, CndConnector.DisallowedApReason reason) {
		CallbackWrapper.ApAllowedEvent event =
			new CallbackWrapper.ApAllowedEvent(bssid, reason);
		dispatch(event);
	}

	private void dispatchApDisallowed(String bssid, CndConnector.DisallowedApReason reason) {
		CallbackWrapper.ApDisallowedEvent event =
			new CallbackWrapper.ApDisallowedEvent(bssid, reason);
		dispatch(event);
	}

	/**
	 * Copies the five HAL fields into a fresh parameters object. The HAL's timer value becomes
	 * interval here.
	 */
	private void dispatchNattKeepAliveRequested(
		int interval, int srcPort, int dstPort, String dstIpAddr, int subsInfo) {
		CndConnector.NattKeepAliveOffloadParameters params =
			new CndConnector.NattKeepAliveOffloadParameters();
		params.interval  = interval;
		params.srcPort   = srcPort;
		params.dstPort   = dstPort;
		params.dstIpAddr = dstIpAddr;
		params.subsInfo = subsInfo;
		CallbackWrapper.NattKeepAliveRequestedEvent event =
			new CallbackWrapper.NattKeepAliveRequestedEvent(params);
		dispatch(event);
	}

	private void dispatchNattKeepAliveUnrequested(int subsInfo) {
		CallbackWrapper.NattKeepAliveUnrequestedEvent event =
			new CallbackWrapper.NattKeepAliveUnrequestedEvent(subsInfo);
		dispatch(event);
	}

	private void dispatchActiveBQERequested(String uri, String bssid, String fileSize) {
		CndConnector.ActiveBQEParameters params = new CndConnector.ActiveBQEParameters();
		params.uri      = uri;
		params.bssid    = bssid;
		params.fileSize = fileSize;
		CallbackWrapper.ActiveBqeRequestedEvent event =
			new CallbackWrapper.ActiveBqeRequestedEvent(params);
		dispatch(event);
	}

	private void dispatchActiveBQEUnrequested() {
		CallbackWrapper.ActiveBqeUnrequestedEvent event =
			new CallbackWrapper.ActiveBqeUnrequestedEvent();
		dispatch(event);
	}

	/**
	 * The throughput is stored in kilobits per second and the timestamp in seconds, the units
	 * named by the incoming payload fields.
	 */
	private void dispatchBQEResultPosted(String bssid, String uri, int tput, int timeStampSec) {
		CndConnector.BQEResultParameters result = new CndConnector.BQEResultParameters();
		result.bssid = bssid;
		result.uri   = uri;
		result.tput  = tput;
		result.s   = timeStampSec;
		CallbackWrapper.BqeResultPostedEvent event =
			new CallbackWrapper.BqeResultPostedEvent(result);
		dispatch(event);
	}

	/**
	 * The cookie is the transaction id from the ICD start message. Listeners need it to tie their
	 * answer to this request.
	 */
	private void dispatchICDRequested(
		String uri, String httpURI, String bssid, int timeout, int cookie) {
		CndConnector.ICDParameters params = new CndConnector.ICDParameters();
		params.uri     = uri;
		params.httpURI = httpURI;
		params.bssid   = bssid;
		params.timeout = timeout;
		params.cookie = cookie;
		CallbackWrapper.IcdRequestedEvent event = new CallbackWrapper.IcdRequestedEvent(params);
		dispatch(event);
	}

	private void dispatchRatRequested(int rat, int slot) {
		CallbackWrapper.RatRequestedEvent event = new CallbackWrapper.RatRequestedEvent(rat, slot);
		dispatch(event);
	}

	private void dispatchRatUnrequested(int rat, int slot) {
		CallbackWrapper.RatUnrequestedEvent event =
			new CallbackWrapper.RatUnrequestedEvent(rat, slot);
		dispatch(event);
	}

	private void dispatchANDSFPolicyFileUpdateRequested() {
		CallbackWrapper.ANDSFPolicyFileUpdateRequestedEvent event =
			new CallbackWrapper.ANDSFPolicyFileUpdateRequestedEvent();
		dispatch(event);
	}

	private void dispatchANDSFPolicyFileResult(boolean success) {
		CallbackWrapper.ANDSFPolicyFileResultEvent event =
			new CallbackWrapper.ANDSFPolicyFileResultEvent(success);
		dispatch(event);
	}

	private void dispatchCertificateRequest(long transactionId, ArrayList<Byte> dn) {
		CallbackWrapper.CertificateRequestEvent event =
			new CallbackWrapper.CertificateRequestEvent(transactionId, dn);
		dispatch(event);
	}

	private void dispatchWifiCountryCodeRequested() {
		CallbackWrapper.WifiCountryCodeRequestedEvent event =
			new CallbackWrapper.WifiCountryCodeRequestedEvent();
		dispatch(event);
	}

	/**
	 * One event instance is posted to every wrapper. Listeners on different loopers therefore
	 * share the same event and parameter objects, and a change made by one is visible to the
	 * others. The log line uses the event's toString before any delivery.
	 */
	private void dispatch(CallbackWrapper.CallbackEvent event) {
		CneMsg.logi(LOGTAG, "<- RCV:" + event);
		for (CallbackWrapper wrap : mCbWrappers) { wrap.dispatch(event); }
	}

	/**
	 * Adapts one listener to a Looper. dispatch enqueues a Message on that looper, and
	 * handleMessage later runs the listener method on the looper's thread, in the order the events
	 * were sent.
	 */
	private static class CallbackWrapper implements Handler.Callback {
		/**
		 * These are Message.what codes. Each event subclass returns its own code from getVal, and
		 * handleMessage casts msg.obj based on that code, so a code and its class must stay
		 * paired. EVENT_INVALID, the base-class value, falls to the default branch and is ignored.
		 */
		static final int EVENT_INVALID                   = -1;
		static final int EVENT_ON_AVAILABLE              =  0;
		static final int EVENT_ON_LOST                   =  1;
		static final int EVENT_FEATURE_STATUS_NOTIFICATION_CHANGED = 2;
		static final int EVENT_RSSI_OFFLOAD_REQUESTED    =  3;
		static final int EVENT_RSSI_OFFLOAD_UNREQUESTED  =  4;
		static final int EVENT_AP_ALLOWED                =  5;
		static final int EVENT_AP_DISALLOWED             =  6;
		static final int EVENT_NATT_KEEP_ALIVE_REQUESTED =  7;
		static final int EVENT_NATT_KEEP_ALIVE_UNREQUESTED = 8;
		static final int EVENT_ACTIVE_BQE_REQUESTED      =  9;
		static final int EVENT_ACTIVE_BQE_UNREQUESTED    = 10;
		static final int EVENT_BQE_RESULT_POSTED         = 11;
		static final int EVENT_ICD_REQUESTED             = 12;
		static final int EVENT_RAT_REQUESTED             = 14;
		static final int EVENT_RAT_UNREQUESTED           = 15;
		static final int EVENT_ANDSF_POLICY_FILE_UPDATE_REQUESTED = 16;
		static final int EVENT_ANDSF_POLICY_FILE_RESULT  = 17;
		static final int EVENT_CERTIFICATE_REQUEST       = 18;
		static final int EVENT_WIFI_COUNTRY_CODE_REQUESTED = 19;

		private CndConnector.CndListener mCb = null;
		private Handler mHandler = null;

		@SuppressWarnings("checkstyle:designforextension")
		public CallbackWrapper(CndConnector.CndListener cb, Looper loop) {
			mCb = cb;
			// Passing this as the Handler.Callback sends every message on this looper through
			// handleMessage.
			mHandler = new Handler(loop, this);
		}

		@SuppressWarnings("checkstyle:magicnumber")
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_ON_AVAILABLE:
					handleOnAvailableEvent((OnAvailableEvent) msg.obj);
					break;
				case EVENT_ON_LOST:
					handleOnLostEvent((OnLostEvent) msg.obj);
					break;
				case EVENT_FEATURE_STATUS_NOTIFICATION_CHANGED:
					handleFeatureStatusNotificationChangedEvent(
						(FeatureStatusNotificationChangedEvent) msg.obj);
					break;
				case EVENT_RSSI_OFFLOAD_REQUESTED:
					handleRssiOffloadRequestedEvent((RssiOffloadRequestedEvent) msg.obj);
					break;
				case EVENT_RSSI_OFFLOAD_UNREQUESTED:
					handleRssiOffloadUnrequestedEvent((RssiOffloadUnrequestedEvent) msg.obj);
					break;
				case EVENT_AP_ALLOWED:
					handleApAllowedEvent((ApAllowedEvent) msg.obj);
					break;
				case EVENT_AP_DISALLOWED:
					handleApDisallowedEvent((ApDisallowedEvent) msg.obj);
					break;
				case EVENT_NATT_KEEP_ALIVE_REQUESTED:
					handleNattKeepAliveRequestedEvent((NattKeepAliveRequestedEvent) msg.obj);
					break;
				case EVENT_NATT_KEEP_ALIVE_UNREQUESTED:
					handleNattKeepAliveUnrequestedEvent((NattKeepAliveUnrequestedEvent) msg.obj);
					break;
				case EVENT_ACTIVE_BQE_REQUESTED:
					handleActiveBqeRequestedEvent((ActiveBqeRequestedEvent) msg.obj);
					break;
				case EVENT_ACTIVE_BQE_UNREQUESTED:
					handleActiveBqeUnrequestedEvent((ActiveBqeUnrequestedEvent) msg.obj);
					break;
				case EVENT_BQE_RESULT_POSTED:
					handleBqeResultPostedEvent((BqeResultPostedEvent) msg.obj);
					break;
				case EVENT_ICD_REQUESTED:
					handleIcdRequestedEvent((IcdRequestedEvent) msg.obj);
					break;
				case EVENT_RAT_REQUESTED:
					handleRatRequestedEvent((RatRequestedEvent) msg.obj);
					break;
				case EVENT_RAT_UNREQUESTED:
					handleRatUnrequestedEvent((RatUnrequestedEvent) msg.obj);
					break;
				case EVENT_ANDSF_POLICY_FILE_UPDATE_REQUESTED:
					handleANDSFPolicyFileUpdateRequestedEvent(
						(ANDSFPolicyFileUpdateRequestedEvent) msg.obj);
					break;
				case EVENT_ANDSF_POLICY_FILE_RESULT:
					handleANDSFPolicyFileResultEvent(
						(ANDSFPolicyFileResultEvent) msg.obj);
					break;
				case EVENT_CERTIFICATE_REQUEST:
					handleCertificateRequestEvent(
						(CertificateRequestEvent) msg.obj);
					break;
				case EVENT_WIFI_COUNTRY_CODE_REQUESTED:
					handleWifiCountryCodeRequestedEvent(
						(WifiCountryCodeRequestedEvent) msg.obj);
					break;
				// Unknown codes, including EVENT_INVALID, are consumed silently.
				default: break;
			}
			// Returns true for every message, so the Handler never falls through to its own
			// handleMessage.
			return true;
		}

		/**
		 * Takes a pooled Message, tags it with the event's code and the event itself, and queues
		 * it. The listener is never called on the caller's thread.
		 */
		void dispatch(CallbackEvent event) {
			Message msg = mHandler.obtainMessage();
			msg.what = event.getVal();
			msg.obj  = event;
			mHandler.sendMessage(msg);
		}

		private void handleOnAvailableEvent(OnAvailableEvent event) {
			// msg.obj is the event set in dispatch. A null is skipped instead of calling the
			// listener. The same guard repeats in every handler below.
			if (event == null) { return; }
			mCb.onAvailable();
		}

		private void handleOnLostEvent(OnLostEvent event) {
			if (event == null) { return; }
			mCb.onLost();
		}

		private void handleFeatureStatusNotificationChangedEvent
			(FeatureStatusNotificationChangedEvent event) {
			if (event == null) { return; }
			mCb.onFeatureStatusNotificationChanged(event.id, event.value, event.status);
		}

		private void handleRssiOffloadRequestedEvent(RssiOffloadRequestedEvent event) {
			if (event == null) { return; }
			mCb.onRssiOffloadRequested(event.id, event.operator, event.params);
		}

		private void handleRssiOffloadUnrequestedEvent(RssiOffloadUnrequestedEvent event) {
			if (event == null) { return; }
			mCb.onRssiOffloadUnrequested(event.id);
		}

		private void handleApAllowedEvent(ApAllowedEvent event) {
			if (event == null) { return; }
			mCb.onApAllowed(event.bssid, event.reason);
		}

		private void handleApDisallowedEvent(ApDisallowedEvent event) {
			if (event == null) { return; }
			mCb.onApDisallowed(event.bssid, event.reason);
		}

		private void handleNattKeepAliveRequestedEvent(NattKeepAliveRequestedEvent event) {
			if (event == null) { return; }
			mCb.onNattKeepAliveRequested(event.params);
		}

		private void handleNattKeepAliveUnrequestedEvent(NattKeepAliveUnrequestedEvent event) {
			if (event == null) { return; }
			mCb.onNattKeepAliveUnrequested(event.subsInfo);
		}

		private void handleActiveBqeRequestedEvent(ActiveBqeRequestedEvent event) {
			if (event == null) { return; }
			mCb.onActiveBQERequested(event.params);
		}

		private void handleActiveBqeUnrequestedEvent(ActiveBqeUnrequestedEvent event) {
			if (event == null) { return; }
			mCb.onActiveBQEUnrequested();
		}

		private void handleBqeResultPostedEvent(BqeResultPostedEvent event) {
			if (event == null) { return; }
			mCb.onBQEResultPosted(event.result);
		}

		private void handleIcdRequestedEvent(IcdRequestedEvent event) {
			if (event == null) { return; }
			mCb.onICDRequested(event.params);
		}

		private void handleRatRequestedEvent(RatRequestedEvent event) {
			if (event == null) { return; }
			mCb.onRatRequested(event.rat, event.slot);
		}

		private void handleRatUnrequestedEvent(RatUnrequestedEvent event) {
			if (event == null) { return; }
			mCb.onRatUnrequested(event.rat, event.slot);
		}

		private void handleANDSFPolicyFileUpdateRequestedEvent(
			ANDSFPolicyFileUpdateRequestedEvent event) {
			if (event == null) { return; }
			mCb.onANDSFPolicyFileUpdateRequested();
		}

		private void handleANDSFPolicyFileResultEvent(
			ANDSFPolicyFileResultEvent event) {
			if (event == null) { return; }
			mCb.onANDSFPolicyFileResult(event.success);
		}

		private void handleCertificateRequestEvent(
			CertificateRequestEvent event) {
			if (event == null) { return; }
			mCb.onCertificateRequest(event.transactionId, event.dn);
		}

		private void handleWifiCountryCodeRequestedEvent(
			WifiCountryCodeRequestedEvent event) {
			if (event == null) { return; }
			mCb.onWifiCountryCodeRequested();
		}

		/**
		 * Base type for all queued events. Subclasses override getVal so handleMessage can route
		 * them, and the base value EVENT_INVALID routes nowhere.
		 */
		static class CallbackEvent {
			@SuppressWarnings("checkstyle:designforextension")
			public int getVal() { return EVENT_INVALID; }

			@Override
			public String toString() {
				return "CallbackEvent{ERR_NOTIMPLEMENTED}";
			}
		}

		static class OnAvailableEvent extends CallbackEvent {
			public OnAvailableEvent() {}

			@Override
			public int getVal() { return EVENT_ON_AVAILABLE; }

			@Override
			public String toString() {
				return "OnAvailableEvent{}";
			}
		}

		static class OnLostEvent extends CallbackEvent {
			public OnLostEvent() {}

			@Override
			public int getVal() { return EVENT_ON_LOST; }

			@Override
			public String toString() {
				return "OnLostEvent{}";
			}
		}

		/**
		 * value holds the translated feature status. status is either the translated set-response
		 * result or Ternary.UNSET for an unsolicited notification.
		 */
		static class FeatureStatusNotificationChangedEvent extends CallbackEvent {
			public final CndConnector.FeatureType id;
			public final CndConnector.Ternary value;
			public final CndConnector.Ternary status;
			public FeatureStatusNotificationChangedEvent
				(CndConnector.FeatureType id, CndConnector.Ternary value,
				 CndConnector.Ternary status) {
				this.id    = id;
				this.value = value;
				this.status = status;
			}

			@Override
			public int getVal() { return EVENT_FEATURE_STATUS_NOTIFICATION_CHANGED; }

			@Override
			public String toString() {
				return "FeatureStatusNotificationChangedEvent{"
					+ "id=" + id + ", value=" + value + ", status=" + status + "}";
			}
		}

		/**
		 * id is the profile name from the offload message. params holds only the high and low RSSI
		 * bounds.
		 */
		static class RssiOffloadRequestedEvent extends CallbackEvent {
			public final String id;
			public final String operator;
			public final CndConnector.RssiOffloadParameters params;

			public RssiOffloadRequestedEvent(
				String id, String operator, CndConnector.RssiOffloadParameters params) {
				this.id = id;
				this.operator = operator;
				this.params = params;
			}

			@Override
			public int getVal() { return EVENT_RSSI_OFFLOAD_REQUESTED; }

			@Override
			public String toString() {
				return "RssiOffloadRequestedEvent{"
					+ "id=" + id + ", operator=" + operator + ", params=" + params + "}";
			}
		}

		static class RssiOffloadUnrequestedEvent extends CallbackEvent {
			public final String id;

			public RssiOffloadUnrequestedEvent(String id) {
				this.id = id;
			}

			@Override
			public int getVal() { return EVENT_RSSI_OFFLOAD_UNREQUESTED; }

			@Override
			public String toString() {
				return "RssiOffloadUnrequestedEvent{id=" + id + "}";
			}
		}

		static class ApAllowedEvent extends CallbackEvent {
			public final String bssid;
			public final CndConnector.DisallowedApReason reason;

			public ApAllowedEvent(String bssid, CndConnector.DisallowedApReason reason) {
				this.bssid  = bssid;
				this.reason = reason;
			}

			@Override
			public int getVal() { return EVENT_AP_ALLOWED; }

			@Override
			public String toString() {
				return "ApAllowedEvent{bssid= " + bssid + ", reason=" + reason + "}";
			}
		}

		static class ApDisallowedEvent extends CallbackEvent {
			public final String bssid;
			public final CndConnector.DisallowedApReason reason;

			public ApDisallowedEvent(String bssid, CndConnector.DisallowedApReason reason) {
				this.bssid  = bssid;
				this.reason = reason;
			}

			@Override
			public int getVal() { return EVENT_AP_DISALLOWED; }

			@Override
			public String toString() {
				return "ApDisallowedEvent{bssid= " + bssid + ", reason=" + reason + "}";
			}
		}

		/**
		 * Wraps one fully populated keep-alive parameters object, built in
		 * dispatchNattKeepAliveRequested.
		 */
		static class NattKeepAliveRequestedEvent extends CallbackEvent {
			public final CndConnector.NattKeepAliveOffloadParameters params;

			public NattKeepAliveRequestedEvent
				(CndConnector.NattKeepAliveOffloadParameters params) {
				this.params = params;
			}

			@Override
			public int getVal() { return EVENT_NATT_KEEP_ALIVE_REQUESTED; }

			@Override
			public String toString() {
				return "NattKeepAliveRequestedEvent{params=" + params + "}";
			}
		}

		/**
		 * subsInfo is the only field. It identifies which keep-alive the stop applies to.
		 */
		static class NattKeepAliveUnrequestedEvent extends CallbackEvent {
			public final int subsInfo;

			public NattKeepAliveUnrequestedEvent(int subsInfo
			) {
				this.subsInfo = subsInfo;
			}

			@Override
			public int getVal() { return EVENT_NATT_KEEP_ALIVE_UNREQUESTED; }

			@Override
			public String toString() {
				return "NattKeepAliveUnrequestedEvent{}";
			}
		}

		static class ActiveBqeRequestedEvent extends CallbackEvent {
			public final CndConnector.ActiveBQEParameters params;

			public ActiveBqeRequestedEvent(CndConnector.ActiveBQEParameters params) {
				this.params = params;
			}

			@Override
			public int getVal() { return EVENT_ACTIVE_BQE_REQUESTED; }

			@Override
			public String toString() {
				return "ActiveBqeRequestedEvent{params=" + params + "}";
			}
		}

		static class ActiveBqeUnrequestedEvent extends CallbackEvent {
			public ActiveBqeUnrequestedEvent() {}

			@Override
			public int getVal() { return EVENT_ACTIVE_BQE_UNREQUESTED; }

			@Override
			public String toString() {
				return "ActiveBqeUnrequestedEvent{}";
			}
		}

		/**
		 * result carries bssid, uri, throughput in kbps and a timestamp in seconds.
		 */
		static class BqeResultPostedEvent extends CallbackEvent {
			public final CndConnector.BQEResultParameters result;

			public BqeResultPostedEvent(CndConnector.BQEResultParameters result) {
				this.result = result;
			}

			@Override
			public int getVal() { return EVENT_BQE_RESULT_POSTED; }

			@Override
			public String toString() {
				return "BqeResultPostedEvent{result= " + result + "}";
			}
		}

		static class IcdRequestedEvent extends CallbackEvent {
			public final CndConnector.ICDParameters params;

			public IcdRequestedEvent(CndConnector.ICDParameters params) {
				this.params = params;
			}

			@Override
			public int getVal() { return EVENT_ICD_REQUESTED; }

			@Override
			public String toString() {
				return "IcdRequestedEvent{params= " + params + "}";
			}
		}

		/**
		 * rat and slot are the int codes produced by Translate.From, not raw HAL values.
		 */
		static class RatRequestedEvent extends CallbackEvent {
			public final int rat;
			public final int slot;

			public RatRequestedEvent(int rat, int slot) {
				this.rat = rat;
				this.slot = slot;
			}

			@Override
			public int getVal() { return EVENT_RAT_REQUESTED; }

			@Override
			public String toString() {
				return "RatRequestedEvent{"
					+ "rat=" + rat + ", slot=" + slot + "}";
			}
		}

		static class RatUnrequestedEvent extends CallbackEvent {
			public final int rat;
			public final int slot;

			public RatUnrequestedEvent(int rat, int slot) {
				this.rat = rat;
				this.slot = slot;
			}

			@Override
			public int getVal() { return EVENT_RAT_UNREQUESTED; }

			@Override
			public String toString() {
				return "RatUnrequestedEvent{"
					+ "rat=" + rat + ", slot=" + slot + "}";
			}
		}

		static class ANDSFPolicyFileUpdateRequestedEvent extends CallbackEvent {
			public ANDSFPolicyFileUpdateRequestedEvent() {}

			@Override
			public int getVal() { return EVENT_ANDSF_POLICY_FILE_UPDATE_REQUESTED; }

			@Override
			public String toString() {
				return "ANDSFPolicyFileUpdateRequestedEvent{}";
			}
		}

		static class ANDSFPolicyFileResultEvent extends CallbackEvent {
			public final boolean success;

			public ANDSFPolicyFileResultEvent(boolean success) {
				this.success = success;
			}

			@Override
			public int getVal() { return EVENT_ANDSF_POLICY_FILE_RESULT; }

			@Override
			public String toString() {
				return "ANDSFPolicyFileResultEvent{success=" + success + "}";
			}
		}

		/**
		 * dn is the list received from the HAL, held by reference.
		 */
		static class CertificateRequestEvent extends CallbackEvent {
			public final long transactionId;
			public final ArrayList<Byte> dn;

			public CertificateRequestEvent(long transactionId, ArrayList<Byte> dn) {
				this.transactionId = transactionId;
				this.dn = dn;
			}

			@Override
			public int getVal() { return EVENT_CERTIFICATE_REQUEST; }

			@Override
			public String toString() {
				// dispatch logs every event through toString before queuing it, so this dn.size()
				// call runs on the binder path for each certificate request.
				return "CertificateRequestEvent{"
					+ "transactionId=" + transactionId
					+ ", dnLen=" + dn.size()
					+ "}";
			}
		}

		/**
		 * Carries no data. The listener receives a bare onWifiCountryCodeRequested call.
		 */
		static class WifiCountryCodeRequestedEvent extends CallbackEvent {
			public WifiCountryCodeRequestedEvent() {}

			@Override
			public int getVal() { return EVENT_WIFI_COUNTRY_CODE_REQUESTED; }

			@Override
			public String toString() {
				return "WifiCountryCodeRequestedEvent{}";
			}
		}
	}
}
