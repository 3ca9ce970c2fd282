// Stand-in for Fabric's Kit (not served): a kit that Fabric.with starts.
package io.fabric.sdk.android;

public abstract class Kit {
}
