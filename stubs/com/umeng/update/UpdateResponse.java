// Stand-in for the Umeng update SDK's UpdateResponse, not the real SDK: nothing is ever offered.
package com.umeng.update;

public class UpdateResponse {
}
