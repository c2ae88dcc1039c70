package com.sytenia.app.evsadex

import java.io.IOException
import java.nio.file.AccessDeniedException
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.Path

/**
 * Access-denied errors get a fixed text; any other error uses its message, or "Unreadable" when
 * the message is null.
 */
internal fun IOException.reason(): String = if (this is AccessDeniedException) "Permission denied" else message ?: "Unreadable"

// True when this path is home/relative itself or anything below it.
private fun String.classifyUnder(h: String, relative: String): Boolean =
    startsWith("$h/$relative/") || this == "$h/$relative"

/**
 * The first matching rule wins, so order matters: a ".app" directory under Library/Caches is
 * "apps", not "logs-caches". A path with no file name, such as the root, is "other".
 */
internal fun classify(path: Path, directory: Boolean, size: Long, home: Path): String {
    val name = path.fileName?.toString()?.lowercase() ?: return "other"
    val p = path.toString()
    val h = home.toString()

    if (directory && name.endsWith(".app")) return "apps"
    if (name.endsWith(".pvm") || name.endsWith(".vmwarevm") || name.endsWith(".vdi") ||
        name.endsWith(".vmdk") || name.endsWith(".qcow2")
    ) return "virtual-machines"
    // Only the entries inside the Backup folder count; the Backup folder itself falls through to
    // the later rules.
    if (p.classifyUnder(h, "Library/Application Support/MobileSync/Backup") && p != "$h/Library/Application Support/MobileSync/Backup") return "ios-backups"
    if (p.classifyUnder(h, "Library/Developer/Xcode/DerivedData") ||
        p.classifyUnder(h, "Library/Developer/Xcode/Archives") ||
        p.classifyUnder(h, "Library/Developer/CoreSimulator/Caches")
    ) return "xcode"
    if (p.classifyUnder(h, "Library/Containers/com.docker.docker/Data/log") ||
        p.classifyUnder(h, "Library/Caches/com.docker.docker")
    ) return "docker"
    if ((name == "node_modules" && directory) ||
        p.classifyUnder(h, ".npm") || p.classifyUnder(h, ".yarn/cache") ||
        p.classifyUnder(h, "Library/Caches/Yarn")
    ) return "node"
    if (p.classifyUnder(h, ".gradle/caches") || p.classifyUnder(h, ".android/build-cache") ||
        p.classifyUnder(h, "Library/Android/sdk/.temp")
    ) return "android"
    if (directory && name in setOf("build", "dist", "target", ".next", ".turbo", "out", "__pycache__")) {
        val parent = path.parent
        // .next, .turbo, __pycache__ are always framework build artifacts — accept without
        // requiring a matching manifest in the parent.
        if (name in setOf(".next", ".turbo", "__pycache__")) return "build"
        // For generic names (build, dist, target, out), require a known build manifest in the parent.
        val manifests = listOf("package.json", "build.gradle", "build.gradle.kts", "Cargo.toml", "pom.xml", "CMakeLists.txt", "settings.gradle.kts")
        // With NOFOLLOW_LINKS, a manifest that is a symlink still counts, even if its target is
        // missing.
        if (manifests.any { Files.exists(parent.resolve(it), LinkOption.NOFOLLOW_LINKS) }) return "build"
    }
    // The Caches and Logs folders themselves are excluded; only their contents match.
    if ((p.classifyUnder(h, "Library/Caches") && p != "$h/Library/Caches") ||
        (p.classifyUnder(h, "Library/Logs") && p != "$h/Library/Logs") ||
        (!directory && name.endsWith(".log"))
    ) return "logs-caches"
    // A name with no dot gives an empty extension, which matches none of the sets below. Because
    // the name is lowercased, "Clip.MP4" gives "mp4".
    val ext = name.substringAfterLast('.', "")
    // There is no directory check here, because a sparsebundle is a directory.
    if (ext in setOf("dmg", "iso", "img", "sparseimage", "sparsebundle")) return "disk-images"
    if (!directory && ext in setOf("zip", "tar", "gz", "rar", "7z", "pkg", "bz2", "xz")) return "archives"
    if (!directory && ext in setOf("mp4", "mov", "mkv", "avi", "webm", "m4v")) return "videos"
    // The threshold is 100,000,000 bytes, which is 100 MB in decimal units.
    if (!directory && size >= 100_000_000 && ext in setOf("jpg", "jpeg", "png", "heic", "raw", "psd", "tiff", "wav", "flac", "aiff")) return "large-media"
    return "other"
}

// ---------------------------------------------------------------------------
// Safe-to-trash gate. These rules block system-critical and standard-user-data
// paths, not arbitrary user content.
// ---------------------------------------------------------------------------

fun isTrashAllowed(input: Path, home: Path = Path.of(System.getProperty("user.home"))): Boolean {
    // Resolve raw input (without normalization) first so symlink detection works
    // before we normalize away the symlink.
    val isSymlink = Files.isSymbolicLink(input)
    // A symlink skips real-path resolution, so the link itself is judged rather than its target.
    if (!isSymlink) {
        // If the path cannot be resolved, for example because it does not exist, the normalized
        // absolute path is used instead.
        val real = runCatching { input.toRealPath() }.getOrDefault(input.toAbsolutePath().normalize())
        val realStr = real.toString()
        // Block every protected system root: direct check (realStr == "/X")
        // plus containment (startsWith "/X/").
        if (realStr == "/" || realStr == "/System" || realStr.startsWith("/System/") ||
            realStr == "/usr" || realStr.startsWith("/usr/") ||
            realStr == "/bin" || realStr.startsWith("/bin/") ||
            realStr == "/sbin" || realStr.startsWith("/sbin/") ||
            realStr == "/etc" || realStr.startsWith("/etc/") ||
            realStr == "/var" || realStr.startsWith("/var/") ||
            realStr == "/Library" || realStr.startsWith("/Library/Apple") ||
            realStr.startsWith("/Library/SystemMigration")
        ) return false
    }
    val rawStr = input.toAbsolutePath().normalize().toString()
    // Strip the /System/Volumes/Data mirror prefix before any checks so every
    // downstream check sees the canonical form; without this strip, home-folder
    // prefix checks would miss such paths.
    val pathStr = if (rawStr.startsWith("/System/Volumes/Data/"))
                      rawStr.removePrefix("/System/Volumes/Data")
                  else rawStr
    val path = Path.of(pathStr)
    val rawHomeStr = home.toAbsolutePath().normalize().toString()
    // Home is stripped the same way, so both sides of every comparison use the same form.
    val homeStr = if (rawHomeStr.startsWith("/System/Volumes/Data/"))
                      rawHomeStr.removePrefix("/System/Volumes/Data")
                  else rawHomeStr
    val homePath = Path.of(homeStr)

    // Block system-critical roots and their entire subtrees via the union of
    // exact-match and startsWith.
    if (pathStr == "/" || pathStr == "/System" || pathStr.startsWith("/System/") ||
        pathStr == "/usr" || pathStr.startsWith("/usr/") ||
        pathStr == "/bin" || pathStr.startsWith("/bin/") ||
        pathStr == "/sbin" || pathStr.startsWith("/sbin/") ||
        pathStr == "/etc" || pathStr.startsWith("/etc/") ||
        pathStr == "/var" || pathStr.startsWith("/var/") ||
        pathStr == "/Library" || pathStr.startsWith("/Library/Apple") ||
        pathStr.startsWith("/Library/SystemMigration")
    ) return false

    val protectedRoots = setOf(
        "/", "/Applications", "/System/Applications", "/Library",
        homeStr,
        "$homeStr/Desktop", "$homeStr/Downloads", "$homeStr/Documents",
        "$homeStr/Pictures", "$homeStr/Movies", "$homeStr/Music",
        "$homeStr/Library", "$homeStr/Library/Caches", "$homeStr/Library/Logs",
        "$homeStr/Library/Preferences", "$homeStr/Library/Application Support",
        "$homeStr/Library/Saved Application State",
        "$homeStr/Applications", "$homeStr/.Trash"
    )
    if (protectedRoots.contains(pathStr)) return false
    // This blocks ancestors of protected roots. For example, "/Users" is rejected when home is
    // "/Users/a".
    if (protectedRoots.any { it.startsWith("$pathStr/") }) return false

    // Block .Trash and .Trashes directories and anything inside them.
    if ((0 until path.nameCount).any { path.getName(it).toString() in setOf(".Trash", ".Trashes") }) return false

    // The file name is empty for the root path.
    val filename = path.fileName?.toString().orEmpty()

    // Do not trash the running app bundle.
    val execPath = runCatching { ProcessHandle.current().info().command().orElse("") }.getOrDefault("")
    if (execPath.isNotEmpty() && pathStr.isNotEmpty() && execPath.startsWith(pathStr)) return false

    // .app bundles: allow direct children of /Applications and anything under ~/Applications.
    val isTopLevelApp = (path.parent == Path.of("/Applications") || path.startsWith(homePath.resolve("Applications"))) &&
                         filename.endsWith(".app")
    // Top-level apps are decided here, before the broader home rule.
    if (isTopLevelApp) {
        if (pathStr.startsWith("/System/")) return false  // Only block Apple system apps under /System
        return true
    }

    // Home directory: allow. User decides what goes to Trash.
    if (path.startsWith(homePath)) return true

    // Volumes: allow. User may want to clean external storage.
    if (path.startsWith(Path.of("/Volumes")) && path.nameCount > 2) return true

    // Temporary directories: allow entries below their top level.
    if ((path.startsWith(Path.of("/private/tmp")) || path.startsWith(Path.of("/tmp")) ||
            path.startsWith(Path.of("/private/var")) || path.startsWith(Path.of("/var"))) &&
        path.nameCount > 2
    ) return true
    // Anything not explicitly allowed above is denied.
    return false
}
