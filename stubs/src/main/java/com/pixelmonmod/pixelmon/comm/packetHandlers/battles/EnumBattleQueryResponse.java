// Stand-in for the Pixelmon mod on the host server: only the members this project calls, and what the tests need to drive it.
package com.pixelmonmod.pixelmon.comm.packetHandlers.battles;

public enum EnumBattleQueryResponse {
    Accept
}
