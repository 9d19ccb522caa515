/*
 * A login exception that carries only a message, typed as ChatUOLException.
 */
package br.com.obnelia.batepapo.bean

import br.com.obnelia.old.batepapo.ChatUOLException

class BPMLoginException(message : String) : ChatUOLException(message)
