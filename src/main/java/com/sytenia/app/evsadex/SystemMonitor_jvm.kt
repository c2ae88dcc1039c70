/*
 * Samples macOS CPU, memory, top processes, battery and network traffic by running `top`, `ps`,
 * `pmset` and `netstat` and parsing their text output into stats objects. `observeSystemStats`
 * loops forever. On each pass it calls each parser in turn, emits one `SystemStats`, then waits
 * two seconds. Network speed is derived from cumulative byte counters, so the loop keeps the
 * previous totals and timestamp between passes and hands them back to `parseNetwork`. The loop
 * also keeps rolling 60-sample histories of total CPU and network speed and copies them into every
 * emitted value.
 */
package com.sytenia.app.evsadex

import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

// ────────────────────────────────────────────────────────────────────────────
// macOS CPU & Memory via `top`
// ────────────────────────────────────────────────────────────────────────────

private fun parseTop(): Pair<CpuStats, MemoryStats> {
    // A single sample with no process rows, only the summary header
    val pb = ProcessBuilder("top", "-l", "1", "-n", "0", "-s", "0")
    val proc = pb.start()
    val reader = BufferedReader(InputStreamReader(proc.inputStream))

    // Every value stays zero if its header line or label is missing from the output, so a partial
    // `top` result still yields stats.
    var cpuUser = 0f
    var cpuSys = 0f
    var cpuIdle = 0f
    var memUsed = 0L
    var memWired = 0L
    var memCompressed = 0L
    var memUnused = 0L

    reader.useLines { lines ->
        for (line in lines) {
            when {
                line.startsWith("CPU usage:") -> {
                    // e.g. CPU usage: 12.5% user, 5.0% sys, 82.5% idle
                    val parts = line.split(Regex("[ ,]+"))
                    // Each percentage directly precedes its label
                    cpuUser = parts.getOrNull(parts.indexOf("user") - 1)?.takeIf { it.endsWith("%") }?.removeSuffix("%")?.toFloatOrNull() ?: 0f
                    // Splitting on spaces and commas turns "12.5% user" into the tokens "12.5%"
                    // and "user". `indexOf("user")` is 3, so token 2 gives 12.5. A missing label
                    // makes `indexOf` return -1, `getOrNull(-2)` returns null, and the value falls
                    // back to 0.
                    cpuSys  = parts.getOrNull(parts.indexOf("sys") - 1)?.takeIf { it.endsWith("%") }?.removeSuffix("%")?.toFloatOrNull() ?: 0f
                    cpuIdle = parts.getOrNull(parts.indexOf("idle") - 1)?.takeIf { it.endsWith("%") }?.removeSuffix("%")?.toFloatOrNull() ?: 0f
                }
                line.startsWith("PhysMem:") -> {
                    // Example: PhysMem: 15G used (1234M wired), 1024M unused.
                    // Sometimes "34G compressor".
                    memUsed = parseMemField(line, Regex("([0-9]+)[M|G] used"))
                    // Each figure is matched separately, so an absent field such as compressor
                    // simply reads as 0.
                    memWired = parseMemField(line, Regex("([0-9]+)[M|G] wired"))
                    memCompressed = parseMemField(line, Regex("([0-9]+)[M|G] compressor"))
                    memUnused = parseMemField(line, Regex("([0-9]+)[M|G] unused"))
                }
            }
        }
    }
    // All output has already been read by `useLines`, so the wait only reaps the process, for at
    // most two seconds. Its result is not checked.
    proc.waitFor(2, TimeUnit.SECONDS)

    // Approximate logic for App memory 
    val appMemVal = maxOf(0L, memUsed - memWired - memCompressed)
    // For "15G used … 1024M unused", the total is 15 GiB + 1 GiB = 16 GiB. App memory is used
    // minus wired minus compressed, floored at zero so it never goes negative.
    val totalVal = memUsed + memUnused

    // The total counts user plus system time. The history is left empty here and filled in by
    // `observeSystemStats` through `copy`.
    val cpuStats = CpuStats(
        userPercent = cpuUser,
        sysPercent = cpuSys,
        idlePercent = cpuIdle,
        totalPercent = cpuUser + cpuSys,
        history = emptyList()
    )
    val memStats = MemoryStats(
        totalBytes = totalVal,
        usedBytes = memUsed,
        appBytes = appMemVal,
        wiredBytes = memWired,
        compressedBytes = memCompressed,
        freeBytes = memUnused,
        cachedBytes = 0
    )
    return cpuStats to memStats
}

private fun parseMemField(line: String, pattern: Regex): Long {
    val m = pattern.find(line) ?: return 0L
    val value = m.groupValues[1].toLongOrNull() ?: 0L
    // The unit is read from the whole match, which includes the M or G letter. For example, "1234M
    // wired" gives 1234 × 1048576 = 1,293,942,784 bytes, and any G value is multiplied by 2^30
    // instead.
    return if (m.value.contains("G")) value * 1024 * 1024 * 1024 else value * 1024 * 1024
}

// ────────────────────────────────────────────────────────────────────────────
// macOS Top Processes via `ps`
// ────────────────────────────────────────────────────────────────────────────

private fun parsePs(): List<ProcessStats> {
    // `-r` sorts rows by CPU use, so skipping the header and taking ten rows gives the ten busiest
    // processes. `-c` prints the bare command name.
    val pb = ProcessBuilder("ps", "-A", "-c", "-o", "pid,pcpu,rss,comm", "-r")
    val proc = pb.start()
    val reader = BufferedReader(InputStreamReader(proc.inputStream))
    val processes = mutableListOf<ProcessStats>()

    reader.useLines { lines ->
        lines.drop(1).take(10).forEach { line ->
            val parts = line.trim().split(Regex("\\s+"), 4)
            // Splitting with a limit of 4 keeps a command name that contains spaces whole in the
            // last field. Rows with fewer than four fields are skipped.
            if (parts.size == 4) {
                val pid = parts[0].toIntOrNull() ?: 0
                val cpu = parts[1].toFloatOrNull() ?: 0f
                val rssKb = parts[2].toLongOrNull() ?: 0L
                val name = parts[3]
                // `ps` reports RSS in kilobytes, so it is scaled to bytes.
                processes.add(ProcessStats(pid, name, cpu, rssKb * 1024))
            }
        }
    }
    proc.waitFor(2, TimeUnit.SECONDS)
    return processes
}

// ────────────────────────────────────────────────────────────────────────────
// macOS Power (Battery) via `pmset -g batt`
// ────────────────────────────────────────────────────────────────────────────

private fun parsePower(): PowerStats? {
    val pb = ProcessBuilder("pmset", "-g", "batt")
    val proc = pb.start()
    val reader = BufferedReader(InputStreamReader(proc.inputStream))
    
    var percent = 0
    var isCharging = false
    // The source defaults to the adapter and switches only when the "Now drawing from" line names
    // Battery Power.
    var source = "Power Adapter"
    var foundBattery = false

    reader.useLines { lines ->
        for (line in lines) {
            if (line.contains("Now drawing from")) {
                if (line.contains("Battery Power")) source = "Battery Power"
            }
            if (line.contains("InternalBattery")) {
                foundBattery = true
                // Example InternalBattery-0 (id=...)	100%; charged; 0:00 remaining present: true
                val pMatch = Regex("([0-9]+)%").find(line)
                percent = pMatch?.groupValues?.get(1)?.toIntOrNull() ?: 0
                // "discharging" contains "charging", so the second check is needed to keep a
                // discharging battery from reading as charging.
                isCharging = line.contains("charging") && !line.contains("discharging")
            }
        }
    }
    proc.waitFor(2, TimeUnit.SECONDS)

    // No InternalBattery row means there is no battery data, and the caller receives null power.
    if (!foundBattery) return null
    // `cycles` and `healthPercent` are fixed values and are not read from `pmset`.
    return PowerStats(
        percentage = percent,
        isCharging = isCharging,
        cycles = 0,
        healthPercent = 100,
        source = source
    )
}

// ────────────────────────────────────────────────────────────────────────────
// macOS Network via `netstat -ib`
// ────────────────────────────────────────────────────────────────────────────

private fun parseNetwork(previousIn: Long, previousOut: Long, timeDiffMs: Long): Triple<Long, Long, Pair<Long, Long>> {
    val pb = ProcessBuilder("netstat", "-ib")
    val proc = pb.start()
    val reader = BufferedReader(InputStreamReader(proc.inputStream))
    
    var totalIn = 0L
    var totalOut = 0L

    reader.useLines { lines ->
        for (line in lines) {
            // Skip headers and loopback
            if (line.contains("<Link#") && !line.startsWith("lo0")) {
                // Only rows containing "<Link#" are used, which gives one row per interface, and
                // `lo0` is excluded so local traffic is not counted.
                val parts = line.trim().split(Regex("\\s+"))
                // Example format: name  mtu  network  address  ipkts  ierrs  ibytes  opkts  oerrs  obytes  coll
                // Indices:         0     1    2        3        4      5      6       7      8      9       10
                // The address is empty on some links (utun, gif), so the bytes are counted from the
                // end of the row.
                if (parts.size >= 10) {
                    // In an 11-column row, `size-5` is index 6 (ibytes) and `size-2` is index 9
                    // (obytes). In a 10-column row with no address, the same offsets still land on
                    // the byte columns.
                    val inBytes = parts[parts.size - 5].toLongOrNull() ?: 0L
                    val outBytes = parts[parts.size - 2].toLongOrNull() ?: 0L
                    totalIn += inBytes
                    totalOut += outBytes
                }
            }
        }
    }
    proc.waitFor(2, TimeUnit.SECONDS)

    // On the first pass there is no previous total, so both speeds are 0 and only the counters are
    // returned to seed the next call.
    if (previousIn == 0L || timeDiffMs == 0L) {
        return Triple(0L, 0L, totalIn to totalOut)
    }
    
    // For example, going from 5,000,000 to 5,400,000 bytes over 2000 ms gives 400,000 × 1000 /
    // 2000 = 200,000 bytes per second.
    val speedInPerSec = ((totalIn - previousIn) * 1000) / timeDiffMs
    val speedOutPerSec = ((totalOut - previousOut) * 1000) / timeDiffMs

    // A counter that drops below the previous total, such as after an interface reset, would give
    // a negative speed, so it is clamped to 0.
    return Triple(maxOf(0L, speedInPerSec), maxOf(0L, speedOutPerSec), totalIn to totalOut)
}

// ────────────────────────────────────────────────────────────────────────────
// Main observeSystemStats flow
// ────────────────────────────────────────────────────────────────────────────

fun observeSystemStats(): Flow<SystemStats> = flow {
    var prevIn = 0L
    var prevOut = 0L
    var lastTime = System.currentTimeMillis()
    
    // Store history for CPU chart
    val cpuHistory = mutableListOf<Float>()
    // Store history for Network charts
    val netDownHistory = mutableListOf<Long>()
    val netUpHistory = mutableListOf<Long>()

    while (true) {
        val now = System.currentTimeMillis()
        // Flooring at 1 ms keeps the speed division from ever dividing by zero.
        val timeDiff = maxOf(1L, now - lastTime)
        
        val (cpu, mem) = parseTop()
        val procs = parsePs()
        val power = parsePower()
        
        // The returned totals become the baseline for the next pass, and they must be stored
        // together with `lastTime` so that bytes and elapsed time stay paired.
        val (downSpeed, upSpeed, counters) = parseNetwork(prevIn, prevOut, timeDiff)
        prevIn = counters.first
        prevOut = counters.second
        lastTime = now

        cpuHistory.add(cpu.totalPercent)
        // Each history is capped at 60 entries by dropping the oldest. With the two-second delay
        // plus parsing time, that covers at least two minutes.
        if (cpuHistory.size > 60) cpuHistory.removeAt(0)

        netDownHistory.add(downSpeed)
        if (netDownHistory.size > 60) netDownHistory.removeAt(0)
        
        netUpHistory.add(upSpeed)
        if (netUpHistory.size > 60) netUpHistory.removeAt(0)

        // `toList` takes a snapshot, so an emitted value does not change when the rolling lists
        // are modified on later passes.
        val finalCpu = cpu.copy(history = cpuHistory.toList())
        val finalNetwork = NetworkStats(
            downloadSpeedBytes = downSpeed,
            uploadSpeedBytes = upSpeed,
            downloadHistory = netDownHistory.toList(),
            uploadHistory = netUpHistory.toList()
        )

        emit(SystemStats(
            cpu = finalCpu,
            memory = mem,
            network = finalNetwork,
            power = power,
            topProcesses = procs
        ))

        // The blocking process calls run on the IO dispatcher because of `flowOn`. The loop ends
        // only when the collector cancels it at this suspension point or at `emit`.
        delay(2000)
    }
}.flowOn(Dispatchers.IO)
