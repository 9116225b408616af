// Stand-in for the base class of Play services' fragment wrapper.
package com.google.android.gms.a;

public abstract class m implements l {
}
