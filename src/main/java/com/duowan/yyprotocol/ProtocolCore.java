package com.duowan.yyprotocol;

/**
 * The core of the YY protocol service, made once when the service starts. The old YY-protocol
 * channel is not part of this app's build, so it holds no connection.
 */
class ProtocolCore {
}
