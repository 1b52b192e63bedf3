// Stand-in for Tapjoy's action request (purchase/reward prompt).
package com.tapjoy;

public interface TJActionRequest
{
}
