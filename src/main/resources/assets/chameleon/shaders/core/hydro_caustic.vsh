#version 150

// Unit sphere flattened by HydroRadii into a thin disc on the floor under the shell.
in vec3 Position;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec3 HydroCenter;
uniform vec3 HydroRadii;

out vec2 floorPos;

void main() {
    floorPos = Position.xz * HydroRadii.xz;
    gl_Position = ProjMat * ModelViewMat * vec4(HydroCenter + Position * HydroRadii, 1.0);
}
