// Stand-in for Minecraft 1.21.1's class_332: only the members this mod calls.
package net.minecraft;

public class class_332 {
    protected class_332() { }
    public void method_25291(class_2960 p0, int p1, int p2, int p3, float p4, float p5, int p6, int p7, int p8, int p9) {  }
    public void method_25293(class_2960 p0, int p1, int p2, int p3, int p4, float p5, float p6, int p7, int p8, int p9, int p10) {  }
    public void method_25294(int p0, int p1, int p2, int p3, int p4) {  }
    public void method_25300(class_327 p0, String p1, int p2, int p3, int p4) {  }
    public int method_25303(class_327 p0, String p1, int p2, int p3, int p4) { return 0; }
    public void method_27534(class_327 p0, class_2561 p1, int p2, int p3, int p4) {  }
    public int method_27535(class_327 p0, class_2561 p1, int p2, int p3, int p4) { return 0; }
    public void method_44379(int p0, int p1, int p2, int p3) {  }
    public void method_44380() {  }
    public void method_49601(int p0, int p1, int p2, int p3, int p4) {  }
    public int method_51421() { return 0; }
    public void method_51422(float p0, float p1, float p2, float p3) {  }
    public void method_51427(class_1799 p0, int p1, int p2) {  }
    public int method_51433(class_327 p0, String p1, int p2, int p3, int p4, boolean p5) { return 0; }
    public class_4587 method_51448() { return null; }
    public void method_51452() {  }
    public void method_25296(int p0, int p1, int p2, int p3, int p4, int p5) {  }
}
