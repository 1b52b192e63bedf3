// Stand-in for Tapjoy's error value.
package com.tapjoy;

public class TJError
{
}
