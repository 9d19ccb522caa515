/*
 * Callback contract for receiving local and remote WebRTC media streams and changes in stream
 * status text.
 */
package br.com.obnelia.batepapo.old.model.business.bpm

import org.webrtc.MediaStream

interface StreamListener {

  fun onLocalStream(localStream: MediaStream)

  fun onAddRemoteStream(remoteStream: MediaStream)

  fun onRemoveRemoteStream()

  fun onStatusStreamChanged(newStatus:String)

}
