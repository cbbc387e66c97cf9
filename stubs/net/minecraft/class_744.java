// Stand-in for Minecraft 1.21.1's class_744: only the members this mod calls.
package net.minecraft;

public class class_744 {
    protected class_744() { }
    public boolean field_3903;
    public boolean field_3904;
    public float field_3905;
    public boolean field_3906;
    public float field_3907;
    public boolean field_3908;
    public boolean field_3909;
    public boolean field_3910;
}
