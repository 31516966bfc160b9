// Stand-in for the LanSong video SDK's (com.lansosdk) box.T, which can't be had. The app only uses
// it as a type argument (FufeiCommonEventMessage<T>), so it is empty.
package com.lansosdk.box;

public class T {
}
