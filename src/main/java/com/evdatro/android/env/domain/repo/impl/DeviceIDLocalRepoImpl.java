/*
 * Reads device identifiers from the platform and keeps one chosen DeviceID in a key-value store.
 * Each reader wraps its lookup in Result.trying and maps any failure through
 * ModelError.fromLocalException, so callers get either a ModelError or an Option that is none when
 * the value is missing. saveDeviceID and loadDeviceID share the deviceId key and both use UTF-8,
 * so a saved value reads back as the same string.
 */
package com.evdatro.android.env.domain.repo.impl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evdatro.android.env.domain.repo.DeviceIDLocalRepo;
import com.evdatro.android.env.domain.value.DeviceID;
import com.evdatro.android.modeling.domain.error.ModelError;
import com.evdatro.android.store.KVStore;
import com.evdatro.android.store.SPKVStore;
import com.evdatro.android.unbreakable.Option;
import com.evdatro.android.unbreakable.Result;
import com.evdatro.android.unbreakable.Tuple2;
import com.evdatro.android.unsafe.Cast;

import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;

public final class DeviceIDLocalRepoImpl implements DeviceIDLocalRepo {
  private final KVStore kvStore;
  /**
   * Store key shared by saveDeviceID and loadDeviceID; changing it leaves any ID saved under the
   * old key unreadable.
   */
  private static final String deviceId = "deviceId";
  private final Context context;

  public DeviceIDLocalRepoImpl(Context context) {
    // Only the application context is kept, so the repository does not hold on to an activity
    // passed in.
    this.context = context.getApplicationContext();
    // 保存到pxr_sdk_sp中
    this.kvStore = new SPKVStore("pxr_sdk_sp", context);
  }

  @Override
  public Result<ModelError, Option<String>> tryGetSerialNO() {
    return Result.trying(() -> {
          String str = Build.SERIAL;
          // Build.SERIAL is "unknown" when the serial is unavailable; that value and blank values
          // such as "  " (trimmed length 0) become none instead of an ID.
          if ("unknown".equals(str) || str.trim().length() ==0){
            return Option.<String>none();
          }
          return Option.lift(str);
        })
        .mapLeft(ModelError::fromLocalException);
  }

  @Override
  public Result<ModelError, Option<String>> tryGetAndroidID() {
    return Result.trying(() -> Option.lift(
                Settings.System.getString(
                    context.getContentResolver(),
                    Settings.Secure.ANDROID_ID
                )
            )
        )
        .mapLeft(ModelError::fromLocalException);
  }

  @Override
  public Result<ModelError, Option<String>> tryGetIMEI() {
    return
        Result.trying(() -> {
              PackageManager pm = context.getPackageManager();
              // The permission is only checked, never requested; without it the lambda throws, so
              // the caller gets a ModelError rather than none.
              int ret = pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName());
              boolean grant = (ret == PackageManager.PERMISSION_GRANTED);
              if (grant) {
                return Option.lift(context.getSystemService(Context.TELEPHONY_SERVICE)).unsafeGet();
              } else {
                throw new RuntimeException("READ_PHONE_STATE Not granted");
              }
            })
            .<TelephonyManager>map(Cast::cast)
            .flatMap(tm -> Result.trying(() -> Option.lift(tm.getDeviceId()))
               .map(o -> Tuple2.with(tm, o)))
            // getDeviceId 没有结果时，API 26 及以上改用 getImei
            .flatMap(tuple -> tuple._2.isSome() ? Result.lift(tuple._2) : Result.trying(() -> {
                    // Reached only when getDeviceId gave none; below API 26 this throws, so an
                    // empty getDeviceId result on older devices ends as a ModelError.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        return Option.lift(tuple._1.getImei());
                      } else {
                        throw new RuntimeException("SDK Version is lower");
                      }
                  })
                )
        .mapLeft(ModelError::fromLocalException);
  }

  @Override
  public Result<ModelError, Option<String>> tryGetMAC() {
    return Result.trying(() -> {
              Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
              // Takes the first interface, in enumeration order, whose hardware address is
              // non-null.
              NetworkInterface ni = interfaces.nextElement();
              // loopback and other virtual interfaces have no hardware address
              while (ni.getHardwareAddress() == null && interfaces.hasMoreElements()) {
                ni = interfaces.nextElement();
              }
              StringBuilder tmp = new StringBuilder();
              byte[] buf = ni.getHardwareAddress();
              for (byte b : buf) {
                // Each byte becomes two upper-case hex digits and a colon, so bytes 0A 1B 2C 3D 4E
                // 5F build "0A:1B:2C:3D:4E:5F:" and the trailing colon is cut below; an empty
                // address yields none.
                tmp.append(String.format("%02X:",b));
              }
              if (tmp.length() > 0){
                return Option.lift(tmp.substring(0, tmp.length() - 1));
              } else {
                return Option.<String>none();
              }
            })
        .mapLeft(ModelError::fromLocalException);
  }

  @Override public Result<ModelError, DeviceID> saveDeviceID(DeviceID deviceID) {
    // On success the same DeviceID is returned so calls can be chained; a store error is cast to
    // ModelError.
    return kvStore.put(
            DeviceIDLocalRepoImpl.deviceId, deviceID.value.getBytes(StandardCharsets.UTF_8))
        .map(nothing -> deviceID)
        .mapLeft(Cast::cast);
  }

  @Override public Result<ModelError, Option<DeviceID>> loadDeviceID() {
    return kvStore.get(DeviceIDLocalRepoImpl.deviceId)
        .map(o -> {
          // A missing key stays none; stored bytes are decoded as UTF-8, matching how saveDeviceID
          // encoded them.
          return o.map(b -> DeviceID.with(new String(b, StandardCharsets.UTF_8)));
        })
        .mapLeft(Cast::cast);
  }
}
