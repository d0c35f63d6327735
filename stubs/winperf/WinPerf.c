/*
 * Stand-in for the WinPerf library, the Windows performance counter interface that
 * com.genexus.performance.os.windows.WindowsData loads through System.loadLibrary("WinPerf").
 * It implements the JNI functions that CpuData, DiskData, KernelData, MemoryData and NetworkData
 * call, and reads this Linux machine's own figures from /proc:
 *   CPUs      /proc/stat "cpuN" lines      5 values in ms: busy, user, system, softirq (DPC), irq
 *   disks     /proc/diskstats              14 values: the 11 Linux I/O counters, bytes read and
 *                                          written (sectors * 512), and 0 split I/Os (Linux counts none)
 *   kernel    /proc/vmstat, /proc/stat     10 values: pages in/out, swap in/out, interrupts, context
 *                                          switches, processes, threads, page faults (exceptions), and
 *                                          0 system calls (Linux counts none)
 *   memory    /proc/meminfo                9 values in kB: total, used, free, shared, buffers, cached,
 *                                          swap total, used and free
 *   network   /proc/net/dev                16 values: the 8 receive and 8 transmit counters
 * An unknown CPU, disk or interface name gives an empty array.
 * Built by build.sh into libWinPerf.so; java.library.path must name its folder.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <ctype.h>
#include <dirent.h>
#include <unistd.h>

#define FN(name) Java_com_genexus_performance_os_windows_WindowsData_##name
#define MAX_ITEMS 256

static jlongArray toLongArray(JNIEnv *env, const long long *values, int count)
{
    jlong buf[32];
    jlongArray result = (*env)->NewLongArray(env, count);
    for (int i = 0; i < count; i++)
        buf[i] = (jlong) values[i];
    (*env)->SetLongArrayRegion(env, result, 0, count, buf);
    return result;
}

static jobjectArray toStringArray(JNIEnv *env, char names[][64], int count)
{
    jobjectArray result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; i < count; i++)
        (*env)->SetObjectArrayElement(env, result, i, (*env)->NewStringUTF(env, names[i]));
    return result;
}

/* The value of the line "key value ..." (or "key: value ...") of a /proc file, or 0 if absent. */
static long long procValue(const char *path, const char *key)
{
    char line[4096];
    long long value = 0;
    size_t len = strlen(key);
    FILE *f = fopen(path, "r");
    if (f == NULL)
        return 0;
    while (fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, key, len) == 0 && (line[len] == ' ' || line[len] == ':')) {
            value = atoll(line + len + 1 + strspn(line + len + 1, " \t"));
            break;
        }
    }
    fclose(f);
    return value;
}

/* The "cpuN" names of /proc/stat. */
static int cpuNames(char names[][64])
{
    char line[4096];
    int count = 0;
    FILE *f = fopen("/proc/stat", "r");
    if (f == NULL)
        return 0;
    while (fgets(line, sizeof line, f) != NULL && count < MAX_ITEMS)
        if (strncmp(line, "cpu", 3) == 0 && isdigit((unsigned char) line[3]))
            sscanf(line, "%63s", names[count++]);
    fclose(f);
    return count;
}

/* Device names of /proc/diskstats: the third field of each line. */
static int diskNames(char names[][64])
{
    char line[1024];
    int count = 0;
    FILE *f = fopen("/proc/diskstats", "r");
    if (f == NULL)
        return 0;
    while (fgets(line, sizeof line, f) != NULL && count < MAX_ITEMS)
        if (sscanf(line, "%*u %*u %63s", names[count]) == 1)
            count++;
    fclose(f);
    return count;
}

/* Interface names of /proc/net/dev, with the counters that follow the name's colon. */
static int netInterfaces(char names[][64], const char *wanted, long long *values)
{
    char line[1024];
    int count = 0;
    FILE *f = fopen("/proc/net/dev", "r");
    if (f == NULL)
        return 0;
    while (fgets(line, sizeof line, f) != NULL && count < MAX_ITEMS) {
        char *colon = strchr(line, ':');
        char name[64];
        if (colon == NULL)
            continue;
        *colon = '\0';
        if (sscanf(line, "%63s", name) != 1)
            continue;
        if (wanted == NULL) {
            strcpy(names[count++], name);
        } else if (strcmp(wanted, name) == 0) {
            char *p = colon + 1;
            for (int i = 0; i < 16; i++)
                values[i] = strtoll(p, &p, 10);
            count = 1;
            break;
        }
    }
    fclose(f);
    return count;
}

JNIEXPORT jobjectArray JNICALL FN(getInstanceNames)(JNIEnv *env, jobject self)
{
    char names[MAX_ITEMS][64];
    return toStringArray(env, names, cpuNames(names));
}

JNIEXPORT jlongArray JNICALL FN(getCpuState)(JNIEnv *env, jobject self, jstring cpuName)
{
    char line[4096];
    long long t[8] = {0}, values[5];
    int found = 0;
    long ticks = sysconf(_SC_CLK_TCK);
    const char *name = (*env)->GetStringUTFChars(env, cpuName, NULL);
    size_t len = strlen(name);
    FILE *f = fopen("/proc/stat", "r");
    while (f != NULL && fgets(line, sizeof line, f) != NULL) {
        if (strncmp(line, name, len) == 0 && line[len] == ' ') {
            /* user nice system idle iowait irq softirq steal, in clock ticks */
            sscanf(line + len, "%lld %lld %lld %lld %lld %lld %lld %lld",
                   &t[0], &t[1], &t[2], &t[3], &t[4], &t[5], &t[6], &t[7]);
            found = 1;
            break;
        }
    }
    if (f != NULL)
        fclose(f);
    (*env)->ReleaseStringUTFChars(env, cpuName, name);
    if (!found)
        return toLongArray(env, values, 0);
    values[0] = t[0] + t[1] + t[2] + t[5] + t[6] + t[7];
    values[1] = t[0] + t[1];
    values[2] = t[2];
    values[3] = t[6];
    values[4] = t[5];
    for (int i = 0; i < 5; i++)
        values[i] = values[i] * 1000 / ticks;
    return toLongArray(env, values, 5);
}

JNIEXPORT jobjectArray JNICALL FN(getDiskNames)(JNIEnv *env, jobject self)
{
    char names[MAX_ITEMS][64];
    return toStringArray(env, names, diskNames(names));
}

JNIEXPORT jlongArray JNICALL FN(getDiskState)(JNIEnv *env, jobject self, jstring diskName)
{
    char line[1024], name[64];
    long long values[14] = {0};
    int count = 0;
    const char *wanted = (*env)->GetStringUTFChars(env, diskName, NULL);
    FILE *f = fopen("/proc/diskstats", "r");
    while (f != NULL && fgets(line, sizeof line, f) != NULL) {
        int used = 0;
        if (sscanf(line, "%*u %*u %63s%n", name, &used) == 1 && strcmp(name, wanted) == 0) {
            char *p = line + used;
            for (int i = 0; i < 11; i++)
                values[i] = strtoll(p, &p, 10);
            values[11] = values[2] * 512;
            values[12] = values[6] * 512;
            count = 14;
            break;
        }
    }
    if (f != NULL)
        fclose(f);
    (*env)->ReleaseStringUTFChars(env, diskName, wanted);
    return toLongArray(env, values, count);
}

JNIEXPORT jlongArray JNICALL FN(getKernelState)(JNIEnv *env, jobject self)
{
    long long values[10] = {0};
    char line[256];
    DIR *proc = opendir("/proc");
    struct dirent *entry;
    FILE *f;
    values[0] = procValue("/proc/vmstat", "pgpgin");
    values[1] = procValue("/proc/vmstat", "pgpgout");
    values[2] = procValue("/proc/vmstat", "pswpin");
    values[3] = procValue("/proc/vmstat", "pswpout");
    values[4] = procValue("/proc/stat", "intr");
    values[5] = procValue("/proc/stat", "ctxt");
    while (proc != NULL && (entry = readdir(proc)) != NULL)
        if (isdigit((unsigned char) entry->d_name[0]))
            values[6]++;
    if (proc != NULL)
        closedir(proc);
    /* /proc/loadavg: "1.00 0.50 0.25 running/threads lastpid" */
    f = fopen("/proc/loadavg", "r");
    if (f != NULL && fgets(line, sizeof line, f) != NULL)
        sscanf(line, "%*s %*s %*s %*d/%lld", &values[7]);
    if (f != NULL)
        fclose(f);
    values[8] = procValue("/proc/vmstat", "pgfault");
    return toLongArray(env, values, 10);
}

JNIEXPORT jlongArray JNICALL FN(getMemoryState)(JNIEnv *env, jobject self)
{
    long long values[9];
    values[0] = procValue("/proc/meminfo", "MemTotal");
    values[2] = procValue("/proc/meminfo", "MemFree");
    values[1] = values[0] - values[2];
    values[3] = procValue("/proc/meminfo", "Shmem");
    values[4] = procValue("/proc/meminfo", "Buffers");
    values[5] = procValue("/proc/meminfo", "Cached");
    values[6] = procValue("/proc/meminfo", "SwapTotal");
    values[8] = procValue("/proc/meminfo", "SwapFree");
    values[7] = values[6] - values[8];
    return toLongArray(env, values, 9);
}

JNIEXPORT jobjectArray JNICALL FN(getNetworkInterfaces)(JNIEnv *env, jobject self)
{
    char names[MAX_ITEMS][64];
    return toStringArray(env, names, netInterfaces(names, NULL, NULL));
}

JNIEXPORT jlongArray JNICALL FN(getNetworkState)(JNIEnv *env, jobject self, jstring netInterface)
{
    long long values[16] = {0};
    const char *wanted = (*env)->GetStringUTFChars(env, netInterface, NULL);
    int found = netInterfaces(NULL, wanted, values);
    (*env)->ReleaseStringUTFChars(env, netInterface, wanted);
    return toLongArray(env, values, found ? 16 : 0);
}
